/*
 * Reports locally completed instructions to the cloud, one id at a time, for the ids passed to the
 * worker under INSTRUCTION_IDS. doSyncWork reads the ids, syncAllInstructions obtains the local
 * repository, and syncEachInstruction sends each id through syncInstructionWithFallback and
 * syncInstruction in order. A failed id fails the whole run unless its instruction no longer
 * exists locally.
 */
package com.valsaro.pr.adapt.data.instruction

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import com.valsaro.pr.adapt.engine.SyncWorker
import com.valsaro.pr.adapt.engine.getStringSet
import com.valsaro.pr.adapt.engine.removeKey
import com.valsaro.pr.adapt.repository.instruction.Instruction
import com.valsaro.pr.adapt.repository.instruction.InstructionLocalRepository
import app.di5.ComponentHolder
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.rx2.rxCompletable
import logging.Logger
import repository.CloudContext
import io.reactivex.Observable

private val TAG = Logger.tag("InstructionReportWorker")

/**
 * Only completed instructions are reported; an incomplete one is logged at verbose level and then
 * dropped by the filter in syncInstruction.
 */
private val Instruction.shouldReport: Boolean
    get() {
        if (!(isCompleted)) Logger.verbose(TAG, "Instruction '$id' is not completed yet, skipping report")
        return isCompleted
    }

class InstructionReportWorker(appContext: Context, workerParams: WorkerParameters) : SyncWorker(appContext, workerParams) {

    init {
        // Injection runs when the worker is constructed, before WorkManager calls into the sync
        // path.
        ComponentHolder.getAppComponent().inject(this)
    }

    override val name = "INSTRUCTION REPORT"

    /**
     * An empty id set is filtered out and logNoInstructions emits no item, so flatMapCompletable
     * completes at once and the worker still succeeds. In both cases the output is the input data
     * with INSTRUCTION_IDS removed, keeping every other key.
     */
    override fun doSyncWork(cloudContext: CloudContext) =
            Single.just(inputData.getStringSet("INSTRUCTION_IDS"))
                    .filter { it.hasIds() }
                    .switchIfEmpty(logNoInstructions())
                    .flatMapCompletable { ids -> syncAllInstructions(cloudContext, ids) }
                    .andThen(Single.just(ListenableWorker.Result.success(inputData.removeKey("INSTRUCTION_IDS"))))

    private fun syncAllInstructions(cloudContext: CloudContext, ids: Set<String>) =
            repositories.instructionSetRepository.flatMapCompletable { repository -> syncEachInstruction(ids, cloudContext, repository) }

    /**
     * concatMapCompletable handles ids strictly one after another, and the first id whose
     * Completable errors ends the stream, so later ids are not reported in that run.
     */
    private fun syncEachInstruction(ids: Set<String>, cloudContext: CloudContext, repository: InstructionLocalRepository) =
            Observable.fromIterable(ids).concatMapCompletable { instructionId -> syncInstructionWithFallback(cloudContext, repository, instructionId) }

    /**
     * checkClientBlacklisted runs inside fromAction, so anything it throws becomes an error before
     * a token is fetched. In the error handler, if exists emits false the filter leaves an empty
     * Maybe and flatMapCompletable completes, swallowing the error; if it emits true the original
     * error is passed on.
     */
    private fun syncInstructionWithFallback(cloudContext: CloudContext, repository: InstructionLocalRepository, instructionId: String) =
            Completable.fromAction { checkClientBlacklisted() }
                    .andThen(fetchAuthToken(cloudContext).flatMapCompletable { c -> syncInstruction(c, repository, instructionId) })
                    // The failure is passed on only while the instruction still exists locally
                    .onErrorResumeNext { e ->
                        repository.exists(instructionId)
                                .filter { isExisting(it) }
                                .switchIfEmpty(Maybe.empty())
                                .flatMapCompletable { errorCompletable(e, it) }
                    }

    /**
     * A missing instruction logs a warning and completes without reporting, because
     * logMissingInstruction emits no item. The doOn hooks only log and do not change the outcome.
     */
    private fun syncInstruction(cloudContext: CloudContext, repository: InstructionLocalRepository, instructionId: String) =
            repository.find(instructionId)
                    .switchIfEmpty(logMissingInstruction(instructionId))
                    .filter { instruction -> instruction.shouldReport }
                    .flatMapCompletable { reportInstruction(repository, cloudContext, instructionId, it) }
                    .doOnSubscribe { logReportStart(instructionId, it) }
                    .doOnError { logReportFailure(it) }
                    .doOnComplete { logReportSuccess() }

    private companion object {
        private fun errorCompletable(e: Throwable, @Suppress("UNUSED_PARAMETER") exists: Boolean) = Completable.error(e)

        private fun isExisting(exists: Boolean) = exists

        /**
         * rxCompletable turns the suspending dao.report call into a Completable that completes
         * when the call returns and errors if it throws.
         */
        private fun reportInstruction(repository: InstructionLocalRepository, cloudContext: CloudContext, instructionId: String, @Suppress("UNUSED_PARAMETER") instruction: Instruction) =
                rxCompletable { repository.dao.report(cloudContext, instructionId) }

        private fun logMissingInstruction(instructionId: String) = Maybe.fromAction<Instruction> { Logger.warn(TAG, "Instruction '$instructionId', not found in local repository") }

        private fun logReportStart(instructionId: String, @Suppress("UNUSED_PARAMETER") disposable: Disposable) = Logger.info(TAG, "Performing single instructions='$instructionId' report...")

        private fun logReportFailure(e: Throwable) = Logger.warn(TAG, "Instruction report failed, reason=$e")

        private fun logReportSuccess() = Logger.info(TAG, "Instruction report successfully delivered")

        private fun logNoInstructions() = Maybe.fromAction<Set<String>> {
            Logger.verbose(TAG, "No instructions to report")
        }

        private fun Set<String>.hasIds(): Boolean = isNotEmpty()
    }
}
