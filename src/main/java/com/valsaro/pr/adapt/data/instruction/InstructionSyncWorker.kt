/*
 * Synchronizes instructions as a background sync job: the ids to sync are read from the worker's
 * input data, settings are loaded, and the local instruction repository then either fetches every
 * instruction or syncs each requested id on its own. An empty id set selects the sync-all path,
 * which only runs when the FORCED_SYNC input flag is set or a boot sync is due. A non-empty set is
 * synced id by id, and the ids that come through are gathered into one set. That set is put back
 * under INSTRUCTION_IDS as the success output, while the FORCED_SYNC and SYNC_MISSING flags steer
 * which network requests are made.
 */
package com.valsaro.pr.adapt.data.instruction

import android.content.Context
import androidx.work.WorkerParameters
import repository.CloudContext
import com.valsaro.pr.adapt.engine.SyncWorker
import com.valsaro.pr.adapt.engine.getStringSet
import com.valsaro.pr.adapt.engine.putStringSet
import com.valsaro.pr.adapt.repository.instruction.Instruction
import com.valsaro.pr.adapt.repository.instruction.InstructionLocalRepository
import com.valsaro.pr.adapt.repository.settings.Settings
import app.logging.EventLog
import app.di5.ComponentHolder
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import logging.Logger
import app.text.Optional
import com.valsaro.pr.adapt.engine.isBootSequence

class InstructionSyncWorker(
        appContext: Context,
        workerParams: WorkerParameters
) : SyncWorker(appContext, workerParams) {
    /**
     * Has no initializer; it is assigned in the init block after injection and is read only
     * through name.
     */
    private val workerName: String

    override val name: String get() {
        return workerName
    }

    /**
     * Runs in order: read ids, load settings, sync, then wrap the resulting id set in a success
     * Result; an error from any step reaches the returned Single.
     */
    override fun doSyncWork(cloudContext: CloudContext): Single<Result> {
        return loadInstructionIds()
            .flatMap({ instructionIds -> this.loadSettingsAndSync(cloudContext, instructionIds) })
            .map(this::buildResultWithIds)
    }

    private fun loadInstructionIds(): Single<Set<String>> {
        // fromCallable puts off reading the input data until the Single is subscribed.
        return Single.fromCallable(this::readInstructionIds)
    }

    private fun readInstructionIds(): Set<String> {
        return inputData.getStringSet("INSTRUCTION_IDS")
    }

    private fun logSyncResult(fetched: String?) {
        Logger.d(TAG, "Synchronizing instruction succeeded, fetched: $fetched")
        EventLog.log("SYNC_RESULT", fetched)
    }

    private fun loadSettingsAndSync(
            cloudContext: CloudContext,
            instructionIds: Set<String>): Single<Set<String>> {
        return loadSettings()
            .flatMap({ settings -> this.syncWithSettings(cloudContext, instructionIds, settings) })
    }

    private fun syncWithSettings(
            cloudContext: CloudContext,
            instructionIds: Set<String>,
            settings: Settings): SingleSource<out Set<String>> {
        return syncInstructionIds(cloudContext, settings, instructionIds)
    }

    /**
     * The output holds only the ids that came through the sync, e.g. a request for {a,b} where
     * only a synced puts {a} under INSTRUCTION_IDS.
     */
    private fun buildResultWithIds(instructionIds: Set<String>): Result {
        return Result.success(
                inputData.putStringSet("INSTRUCTION_IDS", instructionIds))
    }

    private fun syncInstruction(
            cloudContext: CloudContext,
            instructionLocalRepository: InstructionLocalRepository,
            settings: Settings,
            instructionId: String
    ): Maybe<String> {
        // A local miss is logged by a Maybe that completes empty, and toSingle then turns that
        // into an empty Optional, so both the found and the missing case reach flatMapMaybe
        // instead of ending the chain.
        return instructionLocalRepository.findInstruction(instructionId)
            .doOnSuccess { logLocalInstructionFound(instructionId, it) }
            .switchIfEmpty(Maybe.fromAction<Instruction> { logNotFoundLocally(instructionId) })
            .map { Optional.of(it) }
            .toSingle(Optional.empty())
            .flatMapMaybe {
                val instruction = it.orElse(null)
                // Without SYNC_MISSING, an id that is absent locally yields nothing and is dropped
                // from the result set.
                if (instruction == null && !inputData.getBoolean("SYNC_MISSING", false)) {
                    Logger.w(TAG, "Missing instruction '", instructionId, "' won't be synchronized!")
                    return@flatMapMaybe Maybe.empty<String>()
                }

                // An instruction synced before is only requested again when the sync is forced
                return@flatMapMaybe if (instruction != null && instruction.hasSyncTime() && !shouldSync(
                                settings,
                                false)) {

                    // Emits the id without a network request; shouldSync is asked with
                    // shouldSyncOnBoot false, so only the FORCED_SYNC flag can send this
                    // instruction to the server.
                    Maybe.just(instructionId)
                } else {
                    // Reached for a missing id when SYNC_MISSING is set, for an instruction
                    // without a sync time, or when the sync is forced.
                    syncSingleInstruction(cloudContext, instructionLocalRepository, instructionId)
                }
            }
    }

    private fun logLocalInstructionFound(instructionId: String, instruction: Instruction) {
        Logger.d(TAG, "Local instruction='$instructionId' found, synced=${instruction.isSynced}")
    }

    private fun logNotFoundLocally(instructionId: String) {
        Logger.d(TAG, "Instruction='$instructionId' not found in local repository")
    }

    /**
     * Checks in order: the FORCED_SYNC input flag wins; otherwise a boot sync needs the caller to
     * allow it and both settings.isSyncOnBoot and isBootSequence to be true. E.g. flag unset,
     * setting on, boot sequence running but shouldSyncOnBoot false gives false.
     */
    private fun shouldSync(settings: Settings, shouldSyncOnBoot: Boolean): Boolean {
        if (inputData.getBoolean("FORCED_SYNC", false)) {
            Logger.d(TAG, "Sync forced by flag")
            return true
        } else if (shouldSyncOnBoot && settings.isSyncOnBoot && isBootSequence) {
            Logger.d(TAG, "Sync on boot requested")
            return true
        } else {
            Logger.d(TAG, "Sync for all not needed")
            return false
        }
    }

    private fun syncInstructionIds(
            cloudContext: CloudContext,
            settings: Settings,
            instructionIds: Set<String>): Single<Set<String>> {
        return repositories.instructionSetRepository
            .flatMap({ instructionLocalRepository ->
                chooseSyncMode(
                        instructionIds,
                        cloudContext,
                        settings,
                        instructionLocalRepository)
            })
    }

    private fun chooseSyncMode(
            instructionIds: Set<String>,
            cloudContext: CloudContext,
            settings: Settings,
            instructionLocalRepository: InstructionLocalRepository): SingleSource<out Set<String>> {
        // No requested ids means a full sync; any ids mean a per-id sync of only those ids.
        return if (instructionIds.isEmpty())
            syncAllInstructions(
                    cloudContext,
                    instructionLocalRepository,
                    settings)
        else
            syncInstructionSet(
                    cloudContext,
                    instructionLocalRepository,
                    settings,
                    instructionIds)
    }

    private fun syncAllInstructions(
            cloudContext: CloudContext,
            instructionLocalRepository: InstructionLocalRepository,
            settings: Settings): Single<Set<String>> {
        // shouldSync runs when this method is called, as the argument to Single.just. A false
        // value is filtered out, and toSingle turns the empty Maybe into an empty set, so no
        // check, token fetch or repository call happens.
        return Single
            .just<Boolean>(shouldSync(settings, true))
            .filter({ forced -> forced })
            .doOnSuccess { checkClientBlacklisted() }
            .flatMap({ this.syncAllFromCloud(cloudContext, it) })
            .flatMap { this.fetchAllInstructions(instructionLocalRepository, it) }
            .toSingle(emptySet())
    }

    private fun syncAllFromCloud(
            cloudContext: CloudContext,
            forced: Boolean): MaybeSource<CloudContext> {
        // The forced value is not used here; only the token fetch decides the context passed on.
        return fetchAuthToken(cloudContext).toMaybe()
    }

    private fun fetchAllInstructions(
            instructionLocalRepository: InstructionLocalRepository,
            cloudContext: CloudContext): MaybeSource<Set<String>> {
        // The returned ids belong to every instruction the repository gives for the authorized
        // context, with duplicates collapsed by collectInstructionIds.
        return instructionLocalRepository
            .getInstructions(cloudContext)
            .map<Set<String>>({ this.collectInstructionIds(it) })
            .toMaybe()
            .doOnSubscribe { logAllSyncStart() }
            .doOnSuccess { logAllSyncSucess(it) }
    }

    private fun collectInstructionIds(instructions: List<Instruction>): Set<String> {
        return instructions
            .map(Instruction::id)
            .toSet()
    }

    private fun logAllSyncStart() {
        Logger.d(TAG, "Performing all instructions sync request...")
    }

    private fun logAllSyncSucess(instructionIds: Set<String>) {
        Logger.d(TAG, "Synchronizing instructions succeeded, fetched: $instructionIds")
        EventLog.log("SYNC_RESULT", "ALL", instructionIds)
    }

    private fun syncInstructionSet(
            cloudContext: CloudContext,
            instructionLocalRepository: InstructionLocalRepository,
            settings: Settings,
            instructionIds: Set<String>): Single<Set<String>> {
        // Each id is synced through its own inner Maybe, and flatMapMaybe may merge them in any
        // order, which does not matter for a set result. Ids that complete empty add nothing, so
        // e.g. {a,b} with a already synced and b missing without SYNC_MISSING reduces to {a}. An
        // error from any inner Maybe fails the whole reduction.
        return Observable
            .fromIterable(
                    instructionIds)
            .flatMapMaybe { optionalId ->
                syncInstruction(
                        cloudContext,
                        instructionLocalRepository,
                        settings,
                        optionalId)
            }
            .doOnSubscribe { logInstructionsSync(instructionIds) }
            .reduce(emptySet<String>(), { instructionIdSet, instructionId ->
                instructionIdSet + instructionId
            })
    }

    private fun logInstructionsSync(instructionIds: Set<String>) {
        Logger.d(TAG, "Syncing instructions: $instructionIds")
    }

    private fun syncSingleInstruction(
            cloudContext: CloudContext,
            instructionLocalRepository: InstructionLocalRepository,
            instructionId: String
    ): Maybe<String> {
        // The blacklist check runs before the token fetch. Errors from either are logged by
        // logSyncFailure and passed on, while errors from getInstruction are logged and turned
        // into completion.
        return Completable
            .fromAction { checkClientBlacklisted() }
            .andThen(fetchAuthToken(cloudContext))
            .flatMapMaybe { context -> instructionLocalRepository.getInstruction(context, instructionId)
                .toMaybe()
                .doOnError(this::logFetchFailure)
                .onErrorComplete()
            }
            .map(Instruction::id)
            .switchIfEmpty(Maybe.fromAction<String> { logNotFoundOnServer(instructionId) })
            .doOnSubscribe { logSingleSyncStart(instructionId) }
            .doOnError(this::logSyncFailure)
            .doOnSuccess(this::logSyncResult)
    }

    private fun logFetchFailure(error: Throwable) {
        Logger.w(TAG, "Instructions sync failed", error)
    }

    private fun logNotFoundOnServer(instructionId: String) {
        Logger.w(TAG, "Instruction '$instructionId' not found on server")
    }

    private fun logSingleSyncStart(instructionId: String) {
        Logger.d(TAG, "Performing single instructions='$instructionId' sync request...")
    }

    private fun logSyncFailure(error: Throwable) {
        Logger.e(TAG, "Synchronizing instruction failed, reason=$error")
    }

    companion object {
        private val TAG = Logger.tag("InstructionSyncWorker")
    }

    init {
        // Injection runs at construction, before any sync method of this instance can be called.
        ComponentHolder.getAppComponent().inject(this)
        workerName = "INSTRUCTION SYNC"
    }
}
