/*
 * Fetches pending instructions from a remote sync endpoint and posts instruction reports back, as
 * the InstructionSource implementation. Each public method passes a private helper as a lambda to
 * the shared RequestRunner, along with the fixed Constraints and the caller's CloudContext. The
 * helpers call InstructionWebService and stamp each request with DateFormatters.currentDate(). The
 * context's identifier is sent as the iccid.
 */
package app.instruction

import io.reactivex.Completable
import io.reactivex.Single
import com.valsaro.pr.adapt.repository.RepositoryException
import com.valsaro.pr.adapt.repository.instruction.InstructionSource
import com.valsaro.pr.adapt.repository.instruction.remote.InstructionWebService
import com.valsaro.pr.adapt.repository.instruction.remote.SyncResponse
import app.instruction.convert.toReportPayload
import app.util.date.DateFormatters
import repository.CloudContext
import repository.Constraints
import repository.RequestRunner
import retrofit2.Response

class InstructionRepository(
    private val sandbox: RequestRunner,
    private val webService: InstructionWebService,
    private val constraints: Constraints
) : InstructionSource {
    // An empty instructionId asks the service for all pending instructions.
    private fun syncInstructions(iccid: String?, instructionId: String): Single<List<NetworkInstruction>> =
        webService.sync(instructionId, iccid.orEmpty(), DateFormatters.currentDate())
            .map(::extractInstructions)

    /**
     * A response whose instructions field is null yields an empty list, so the result is never
     * null.
     */
    private fun extractInstructions(response: SyncResponse): List<NetworkInstruction> {
        return response.instructions.orEmpty()
    }

    /**
     * Takes the first instruction and ignores any others. An empty list throws RepositoryException
     * with count=0 in the message, and that error fails the Single returned by getInstruction.
     */
    private fun firstInstruction(instructions: List<NetworkInstruction>): NetworkInstruction {
        return instructions.firstOrNull()
            ?: throw RepositoryException("Sync returned invalid instructions count=${instructions.size}")
    }

    override fun getInstruction(
        cloudContext: CloudContext,
        instructionId: String
    ): Single<NetworkInstruction> {
        // The sync call is passed as a lambda, so it is built only when the runner invokes it. The
        // single result is picked after the runner's Single emits.
        return sandbox.execute({ syncInstructions(cloudContext.identifier, instructionId) }, constraints, cloudContext)
            .map(::firstInstruction)
    }

    override fun getInstructions(cloudContext: CloudContext): Single<List<NetworkInstruction>> {
        // Returns the full list as is, possibly empty, without the first-instruction check used by
        // getInstruction.
        return sandbox.execute({ syncInstructions(cloudContext.identifier, "") }, constraints, cloudContext)
    }

    /**
     * Converts the instruction into a report payload dated with the current date and posts it for
     * the given iccid.
     */
    private fun postReport(
        iccid: String,
        response: NetworkInstruction
    ): Single<Response<Void>> {
        return webService.report(
            iccid,
            response.toReportPayload(iccid, DateFormatters.currentDate())
        )
    }

    override fun saveInstruction(
        cloudContext: CloudContext,
        instruction: NetworkInstruction
    ): Completable {
        // A null identifier is sent as an empty iccid. ignoreElement drops the Response value, so
        // the Completable carries only completion or an error.
        return sandbox.execute({ postReport(cloudContext.identifier.orEmpty(), instruction) }, constraints, cloudContext)
            .ignoreElement()
    }
}
