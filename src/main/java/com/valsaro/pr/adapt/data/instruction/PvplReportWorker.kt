/*
 * Reports each instruction id passed in the work input: it stamps the stored instruction with the
 * device's msisdn and imei, then syncs it up to the cloud using the context from fetchAuthToken.
 * doSyncWork reads the id set from the input data. If the set is empty, it logs and succeeds
 * without doing any work. Otherwise reportInstructions runs the ids one after another against the
 * instruction repository. A failure for one id is dropped if the instruction is no longer stored
 * locally; otherwise it stops the chain and fails the Single. On success the worker's input data
 * is returned as its output.
 */
package com.valsaro.pr.adapt.data.instruction

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.valsaro.pr.adapt.engine.SyncWorker
import com.valsaro.pr.adapt.engine.getStringSet
import com.valsaro.pr.adapt.repository.instruction.PvplLocalRepository
import com.valsaro.pr.adapt.telephony.PhoneIdsProvider
import app.di5.ComponentHolder
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject
import kotlinx.coroutines.rx2.rxCompletable
import logging.Logger
import repository.CloudContext

internal class PvplReportWorker(appContext: Context, workerParams: WorkerParameters) : SyncWorker(appContext, workerParams) {
    @Inject
    lateinit var phoneIdsCollector: PhoneIdsProvider

    /**
     * Injection runs in init so that phoneIdsCollector is set before doSyncWork can use it.
     */
    init {
        ComponentHolder.getAppComponent().inject(this)
    }

    override val name: String = "PVPL INSTRUCTION REPORT"

    /**
     * An empty set makes filter yield an empty Maybe, and switchIfEmpty only logs.
     * flatMapCompletable then never runs, and the result is still success.
     */
    override fun doSyncWork(cloudContext: CloudContext): Single<ListenableWorker.Result> =
        Single.just(inputData.getStringSet("PVPL_INSTRUCTION_IDS"))
            .filter { ids -> ids.isNotEmpty() }
            .switchIfEmpty(Maybe.fromAction { Logger.verbose(logTag, "No instructions to report") })
            .flatMapCompletable { ids -> reportInstructions(cloudContext, ids) }
            .andThen(Single.just(ListenableWorker.Result.success(inputData)))

    /**
     * concatMapCompletable reports ids strictly in order, and the first error ends the rest. For
     * ids a, b, c with b failing, c is never reported.
     */
    private fun reportInstructions(cloudContext: CloudContext, ids: Set<String>): Completable {
        return repositories.instructionRepository
            .flatMapCompletable { repository ->
                Observable.fromIterable(ids)
                    .concatMapCompletable { id ->
                        reportWithContext(cloudContext, repository, id)
                    }
            }
    }

    private fun reportWithContext(
        cloudContext: CloudContext,
        repository: PvplLocalRepository,
        instructionId: String
    ): Completable {
        // The blacklist check runs first, so a throw there skips all work. The msisdn and imei are
        // saved before syncing, so the synced record carries them. An error from any of the three
        // steps goes to handleMissingInstruction.
        return Completable.fromAction { checkClientBlacklisted() }
            .andThen(reportInstructionById(repository, instructionId))
            .andThen(
                fetchAuthToken(cloudContext)
                    .flatMapCompletable { ctx ->
                        syncInstruction(ctx, repository, instructionId)
                    }
            )
            .onErrorResumeNext { e ->
                handleMissingInstruction(repository, instructionId, e)
            }
    }

    private fun reportInstructionById(
        repository: PvplLocalRepository,
        instructionId: String
    ): Completable {
        return repository.observeInstruction(instructionId)
            .flatMapCompletable {
                // If observeInstruction emits nothing, no save happens, but the chain still goes
                // on to syncInstruction.
                val phoneIds = phoneIdsCollector.getPhoneIds()
                repository.saveInstruction(
                    it.copy(
                        msisdn = phoneIds.msisdn,
                        imei = phoneIds.imei
                    )
                )
            }
    }

    // The error is passed on only while the instruction is still stored locally
    private fun handleMissingInstruction(
        repository: PvplLocalRepository,
        instructionId: String,
        throwable: Throwable
    ): Completable {
        // If the instruction was removed meanwhile, hasInstruction gives false, filter empties the
        // Maybe, and the Completable completes, so the id counts as done. If it gives true, the
        // original throwable is emitted again.
        return repository.hasInstruction(instructionId)
            .filter { exists -> exists }
            .switchIfEmpty(Maybe.empty<Boolean>())
            .flatMapCompletable { Completable.error(throwable) }
    }

    private fun syncInstruction(
        context: CloudContext,
        repository: PvplLocalRepository,
        instructionId: String
    ): Completable {
        // A missing instruction is only logged, and the Completable completes without calling
        // syncUp.
        return repository.observeInstruction(instructionId)
            .switchIfEmpty(Maybe.fromAction {
                Logger.error(logTag, "PVPL Instruction '$instructionId', not found in local repository")
            })
            .flatMapCompletable {
                // rxCompletable turns the suspending syncUp call into a Completable that completes
                // when it returns and errors if it throws.
                rxCompletable {
                    repository.dao.syncUp(
                        context,
                        instructionId
                    )
                }
            }
            .doOnSubscribe { Logger.info(logTag, "Performing single PVPL instructions='$instructionId' report...") }
            .doOnError { e -> Logger.error(logTag, "PVPL instruction report failed, reason=$e") }
            .doOnComplete { Logger.info(logTag, "PVPL instruction report successfully delivered") }
    }

    companion object {
        /**
         * One tag shared by every log line of this worker, including the one in doSyncWork.
         */
        private val logTag = Logger.tag("PvplReportWorker")
    }
}
