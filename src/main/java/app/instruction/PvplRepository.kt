/*
 * Implements PvplDataSource by running calls on two PvplWebService instances through the shared
 * RequestRunner with the fixed Constraints. getConfig and fetchInstructions need no caller context
 * and pass a fresh CloudContext(). saveConfig passes the caller's context and uses its identifier
 * as the iccid.
 */
package app.instruction

import android.net.Uri
import io.reactivex.Completable
import io.reactivex.Single
import com.valsaro.pr.adapt.repository.instruction.PvplConfig
import com.valsaro.pr.adapt.repository.instruction.PvplDataSource
import com.valsaro.pr.adapt.repository.instruction.remote.PvplWebService
import com.valsaro.pr.adapt.repository.instruction.remote.SyncResponse
import app.instruction.convert.toReportPayload
import app.util.date.DateFormatters
import repository.CloudContext
import repository.Constraints
import repository.RequestRunner
import retrofit2.Response

internal class PvplRepository(
    private val sandbox: RequestRunner,
    private val plainWebService: PvplWebService,
    private val encryptedWebService: PvplWebService,
    private val constraints: Constraints
) : PvplDataSource {
    private fun fetchConfig(): Single<PvplConfig> {
        return plainWebService.getConfig()
    }

    // Reports go through the encrypted service, config and sync through the plain one.
    private fun postReport(
        iccid: String,
        response: NetworkInstruction
    ): Single<Response<Void>> {
        return encryptedWebService.report(iccid, response.toReportPayload(iccid, DateFormatters.currentDate()))
    }

    private fun syncInstructions(uri: Uri): Single<List<NetworkInstruction>> {
        return plainWebService.sync(uri).map(::extractInstructions)
    }

    /**
     * A null instructions field in the sync response becomes an empty list.
     */
    private fun extractInstructions(response: SyncResponse): List<NetworkInstruction> {
        return response.instructions.orEmpty()
    }

    override fun getConfig(): Single<PvplConfig> {
        // The method takes no context argument, so a new default CloudContext is handed to the
        // runner.
        return sandbox.execute({ fetchConfig() }, constraints, CloudContext())
    }

    override fun saveConfig(cloudContext: CloudContext, instruction: NetworkInstruction): Completable {
        // Posts the instruction as a report rather than a config. A null identifier becomes an
        // empty iccid, and ignoreElement discards the Response value.
        return sandbox.execute({ postReport(cloudContext.identifier.orEmpty(), instruction) }, constraints, cloudContext)
            .ignoreElement()
    }

    override fun fetchInstructions(url: Uri): Single<List<NetworkInstruction>> {
        // The URI goes to sync unchanged. No iccid or date is attached, unlike the sync in
        // InstructionRepository, and an empty list is returned as is.
        return sandbox.execute({ syncInstructions(url) }, constraints, CloudContext())
    }
}
