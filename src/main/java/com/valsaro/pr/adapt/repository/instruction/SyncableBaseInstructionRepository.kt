/*
 * Keeps instructions in a key-value cache and synchronizes them with a remote side that callers
 * supply as sync blocks. Every read goes through getValidEntity, which deletes an entry once its
 * validity end or its one-day-after-report deadline has passed. Upload sends only commands without
 * a report time, then stamps the instruction and those commands as reported and stores them.
 * Download merges the remote copy into any local one, stamps sync and report times, and stores the
 * result. Each write is a put or remove followed by flush.
 */
package com.valsaro.pr.adapt.repository.instruction

import app.cache.KeyValueCache
import app.instruction.convert.toInstruction as asInstruction
import app.instruction.convert.toInstructionEntity
import app.instruction.convert.toInstructionModel
import app.instruction.convert.toInstructionRecord
import app.instruction.merge.InstructionEntity
import app.instruction.merge.InstructionMerger
import app.instruction.NetworkInstruction
import app.util.date.now
import app.util.date.plusDuration
import app.text.ExceptionTranslator
import app.rx.extras.SingleSources.deferJust as singleAfter
import com.valsaro.pr.adapt.repository.instruction.local.CommandEntity
import com.valsaro.pr.adapt.repository.source.remote.RemoteRepositoryException
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow
import kotlin.time.Duration.Companion.days
import logging.Logger
import java.util.Date
import java.util.concurrent.atomic.AtomicReference

/**
 * Holds no state of its own; every instruction lives in localDataSource, keyed by instruction id.
 */
class SyncableBaseInstructionRepository(private val localDataSource: KeyValueCache<String, InstructionEntity>) :
    InstructionRepository {


    /**
     * Completes without calling syncBlock when the entry is missing or expired, because
     * flatMapCompletable turns an empty Maybe into a completed Completable.
     */
    fun syncWithBlock(
        instructionId: String,
        syncBlock: (NetworkInstruction) -> Completable
    ): Completable =
        getValidEntity(instructionId)
            .flatMapCompletable { syncIfUnreported(instructionId, it, syncBlock) }

    /**
     * The previous entity is wrapped in an AtomicReference because a Maybe cannot emit null. A
     * missing or expired entry still flows on, as a reference that holds null.
     */
    override fun saveInstruction(instruction: Instruction): Completable =
        getValidEntity(instruction.id)
            .map { AtomicReference<InstructionEntity?>(it) }
            .defaultIfEmpty(AtomicReference())
            .flatMapCompletable {
                storeMergedInstruction(instruction, it)
            }

    /**
     * Unlike the other reads, this skips the expiry check, so an expired entry counts until some
     * read removes it.
     */
    override fun hasInstruction(instructionId: String): Single<Boolean> =
        localDataSource.contains(instructionId)

    /**
     * Flush runs only after clear completes.
     */
    override fun clear(): Completable =
        localDataSource.clear()
            .andThen(localDataSource.flush())

    override fun observeInstructions(): Observable<Instruction> =
        getAllEntities()
            .map { it.asInstruction() }

    /**
     * Returns false at the first entity that is not synced or has no report time. With no stored
     * entities, firstOrNull yields null and the result is true. Listing entities also deletes any
     * expired ones.
     */
    override suspend fun isSynced(): Boolean =
        getAllEntities().asFlow()
            .map { it.isSynced && it.reportTime != null }
            .firstOrNull { it.not() } ?: true

    /**
     * A fetched instruction without an id is skipped, so the result can be shorter than the
     * fetched list.
     */
    fun syncAll(syncBlock: () -> Single<List<NetworkInstruction>>): Single<List<Instruction>> =
        syncBlock()
            .flatMap(::syncAllInstructions)

    /**
     * A valid local entity that is already synced is returned without calling syncBlock;
     * Single.defer keeps syncBlock from running otherwise. Any error, from the local read or the
     * remote side, is logged and then handed to fallbackOnSyncError.
     */
    fun syncInstructionById(
        instructionId: String,
        syncBlock: (String) -> Single<NetworkInstruction>
    ): Single<Instruction> =
        getValidEntity(instructionId)
            .filter { it.isSynced }
            .map { it.asInstruction() }
            .switchIfEmpty(Single.defer { syncRemote(syncBlock, instructionId) })
            .doOnError { logSyncError(instructionId, it) }
            .onErrorResumeNext { fallbackOnSyncError(instructionId, it) }

    override fun observeInstruction(instructionId: String): Maybe<Instruction> =
        getValidEntity(instructionId)
            .map { it.asInstruction() }

    /**
     * Remove or flush failures are logged and swallowed, so the expiry and error paths carry on as
     * if removal succeeded.
     */
    fun removeInstruction(instructionId: String): Completable =
        localDataSource.remove(instructionId)
            .andThen(localDataSource.flush())
            .doOnError { logRemoveFailure(instructionId, it) }
            .onErrorComplete()

    /**
     * An expired entry is deleted and reported as empty, so every caller treats it as absent.
     */
    private fun getValidEntity(instructionId: String): Maybe<InstructionEntity> =
        localDataSource.get(instructionId)
            .flatMap { removeIfExpired(instructionId, it) }

    /**
     * A non-null report time means the instruction was already uploaded, so nothing is sent.
     */
    private fun syncIfUnreported(
        instructionId: String,
        instruction: InstructionEntity,
        syncBlock: (NetworkInstruction) -> Completable
    ): CompletableSource =
        instruction.reportTime
            ?.also { logValidInstruction(instructionId, it) }
            ?.let { Completable.complete() }
            ?: syncInstruction(instructionId, instruction, syncBlock)

    private fun removeIfExpired(
        instructionId: String,
        instructionEntity: InstructionEntity
    ): MaybeSource<InstructionEntity> =
        if (instructionEntity.isExpired()) {
            logExpiredInstruction(instructionEntity)
            // removeInstruction never errors and emits no item, so this Maybe completes empty
            // after the deletion.
            removeInstruction(instructionId).toMaybe()
        } else {
            Maybe.just(instructionEntity)
        }

    private fun syncRemote(
        syncBlock: (String) -> Single<NetworkInstruction>,
        instructionId: String
    ) = syncBlock(instructionId)
        .flatMap { storeRemoteInstruction(instructionId, it) }

    private fun storeRemoteInstruction(
        instructionId: String,
        networkInstruction: NetworkInstruction
    ) = mergeAndStoreInstruction(instructionId, networkInstruction)

    private fun fallbackOnSyncError(
        instructionId: String,
        throwable: Throwable
    ): Single<Instruction> =
        handleSyncDownError(throwable, instructionId)

    private fun logSyncError(instructionId: String, throwable: Throwable?) {
        Logger.error(TAG, "'$instructionId' sync error, reason=$throwable")
    }

    /**
     * On not found, the local copy is deleted and then the original throwable is re-emitted. Every
     * other error is emitted as the RemoteRepositoryException returned by unwrapAs.
     */
    private fun handleSyncDownError(
        throwable: Throwable,
        instructionId: String
    ): Single<Instruction> =
        ExceptionTranslator.unwrapAs(throwable, RemoteRepositoryException::class.java, ::RemoteRepositoryException)
            .let { remoteException ->
                when {
                    remoteException.isNotFound -> removeInstruction(instructionId)
                        .doOnSubscribe { removeMissingInstruction(instructionId) }
                        .andThen(Single.error<Instruction>(throwable))
                    else -> Single.error<Instruction>(remoteException)
                }
            }

    private fun removeMissingInstruction(instructionId: String) {
        Logger.verbose(TAG, "Removing missing instruction='$instructionId' from local repo")
    }

    private fun handleSyncUpError(
        throwable: Throwable,
        instructionId: String
    ): Completable =
        ExceptionTranslator.unwrapAs(throwable, RemoteRepositoryException::class.java, ::RemoteRepositoryException)
            .let { remoteException ->
                when {
                    // For bad request or not found, the local entry is removed, removal failures
                    // are ignored, and the remote error is still emitted. Other errors leave the
                    // entry unreported, so a later syncWithBlock sends it again.
                    remoteException.isBadRequest || remoteException.isNotFound ->
                        removeInstruction(instructionId)
                            .doOnSubscribe { removeCorruptedInstruction(instructionId) }
                            .onErrorComplete()
                            .andThen(Completable.error(remoteException))
                    else -> Completable.error(remoteException)
                }
            }

    private fun removeCorruptedInstruction(instructionId: String) {
        Logger.verbose(TAG, "Removing corrupted instruction='$instructionId' from local repo")
    }

    private fun logRemoveFailure(instructionId: String, throwable: Throwable) {
        Logger.verbose(TAG, "Removing '$instructionId' failed, reason=$throwable")
    }

    /**
     * Each instruction is stored through flatMapMaybe and appended to the list in the order its
     * store emits. Empty input gives an empty list.
     */
    private fun syncAllInstructions(instructions: List<NetworkInstruction>): Single<List<Instruction>> =
        Observable.fromIterable(instructions)
            .flatMapMaybe(::storeInstruction)
            .reduce(listOf<Instruction>()) { list, instruction -> list + instruction }

    /**
     * Expired entries found while walking the keys are deleted and left out of the stream.
     */
    private fun getAllEntities(): Observable<InstructionEntity> =
        localDataSource.keys()
            .flatMapMaybe(::getValidEntityById)

    private fun getValidEntityById(id: String): Maybe<InstructionEntity> =
        getValidEntity(id)

    // Expires at the earliest of the validity end and one day after reporting
    private fun InstructionEntity.isExpired(): Boolean =
        listOfNotNull(validTo, reportTime?.plusDuration(expiryDuration))
            .minOrNull()
            ?.before(now()) ?: false

    private fun logValidInstruction(instructionId: String, reportTime: Date) {
        Logger.verbose(TAG, "Instruction '$instructionId' reported at=$reportTime")
    }

    private fun logExpiredInstruction(instructionEntity: InstructionEntity) {
        Logger.verbose(TAG, "Removing expired instruction=$instructionEntity")
    }

    /**
     * A network instruction without an id cannot be keyed, so it becomes empty and syncAll drops
     * it.
     */
    private fun storeInstruction(networkInstruction: NetworkInstruction): Maybe<Instruction> =
        networkInstruction.id?.let { mergeAndStoreInstruction(it, networkInstruction).toMaybe() }
            ?: Maybe.empty()

    /**
     * With a valid local entity, the remote model is merged into it. With none, the remote model
     * itself is stamped and saved.
     */
    private fun mergeAndStoreInstruction(
        instructionId: String,
        networkInstruction: NetworkInstruction
    ): Single<Instruction> =
        networkInstruction.toInstructionModel().let { remoteInstruction ->
            getValidEntity(instructionId)
                // Merge with previous value
                .map { mergeEntities(remoteInstruction, it) }
                // Use remote value as merged if no previous
                .toSingle(remoteInstruction)
                // Touch "sync" and "reported" times
                .map(::touchTimestamps)
                // Save updated value
                .flatMap { saveMerged(instructionId, it) }
        }
            .map { it.asInstruction() }

    private fun mergeEntities(
        entity: InstructionEntity,
        localInstruction: InstructionEntity
    ): InstructionEntity {
        // As called from mergeAndStoreInstruction, entity is the remote model and localInstruction
        // the stored one.
        return InstructionMerger.mergeInstruction(
            entity,
            localInstruction
        )!!
    }

    /**
     * Setting reportTime marks a freshly downloaded copy as reported, so syncWithBlock will not
     * upload it and isSynced counts it as synced. Any overall error reason is cleared.
     */
    private fun touchTimestamps(merged: InstructionEntity): InstructionEntity {
        val now = now()
        return merged.copy(syncTime = now, reportTime = now, overallErrorReason = null)
    }

    /**
     * Ties the merged entity to its storeAndFlush, so the chain carries that entity on to be
     * mapped into an Instruction.
     */
    private fun saveMerged(instructionId: String, merged: InstructionEntity): SingleSource<InstructionEntity> =
        singleAfter(merged, storeAndFlush(instructionId, merged))

    private fun storeMergedInstruction(
        instruction: Instruction,
        oldEntityOrNull: AtomicReference<InstructionEntity?>
    ): Completable {
        return oldEntityOrNull.get()
            .let { oldEntity: InstructionEntity? -> instruction.toInstructionEntity().mergeCommands(oldEntity) to oldEntity }
            .let {
                val (merged, oldEntity) = it
                // Compared with equals: when the local edit leaves the merged entity identical to
                // the stored one, nothing is written. Otherwise reportTime is cleared, so the next
                // syncWithBlock uploads it.
                when (merged) {
                    // No need to store if contents are not changed
                    oldEntity -> Completable.complete()
                    // Store as not yet reported
                    else -> storeAndFlush(
                        instruction.id,
                        merged.copy(reportTime = null)
                    )
                }
            }
    }

    private fun syncInstruction(
        instructionId: String,
        instruction: InstructionEntity,
        syncBlock: (NetworkInstruction) -> Completable
    ): Completable {
        // Only commands without a report time are sent. A null command list stays null.
        val networkInstruction = instruction
            .copy(commands = instruction.commands?.filter { it.reportTime == null })
            .toInstructionRecord()
        // Completable.defer delays the timestamping and the store until syncBlock completes, so a
        // failed upload leaves the entry unreported.
        return syncBlock(networkInstruction)
            .andThen(Completable.defer { markReportedAndStore(instructionId, instruction) })
            .onErrorResumeNext { handleSyncUpError(it, instructionId) }
    }

    private fun markReportedAndStore(instructionId: String, instruction: InstructionEntity) =
        now()
            .let { now ->
                instruction
                    .copy(
                        syncTime = now,
                        reportTime = now,
                        commands = instruction.commands?.map {
                            // A command reported earlier keeps its report time; one just sent gets
                            // the same now as the instruction.
                            it.copy(
                                reportTime = it.reportTime ?: now
                            )
                        }
                    )
                    .let { reportedInstruction ->
                        storeAndFlush(instructionId, reportedInstruction)
                    }
            }

    /**
     * Flush is subscribed only after put completes, so a failed put skips the flush.
     */
    private fun storeAndFlush(
        instructionId: String,
        entity: InstructionEntity
    ): Completable =
        localDataSource.put(instructionId, entity)
            .andThen(localDataSource.flush())

    private fun InstructionEntity.mergeCommands(local: InstructionEntity?): InstructionEntity =
        local
            .let { previous: InstructionEntity? ->
                previous?.commands?.associateBy { it.id }.let {
                    // Each incoming command takes the report time of the stored command with the
                    // same id, and that copy is kept only if it then equals the stored command.
                    // For example, stored A reported at T plus an unchanged incoming A gives A
                    // reported at T. An incoming A with any other field changed stays exactly as
                    // given, and so does a command with no stored match. The instruction's own
                    // reportTime is taken from the stored entity, or null if there is none.
                    commands?.map { notReported ->
                        val found = it?.get(notReported.id)
                        val newEntity: CommandEntity =
                            notReported.copy(reportTime = found?.reportTime)
                        if (newEntity == found) {
                            newEntity
                        } else {
                            notReported
                        }
                    }
                }.let { newCommands ->
                    copy(reportTime = previous?.reportTime, commands = newCommands)
                }
            }

    companion object {

        private val TAG = Logger.tag("InstructionSynchronizer")
        /**
         * Added to the report time in isExpired: an instruction expires one day after reporting
         * unless validTo comes earlier.
         */
        private val expiryDuration = 1.days


    }

}
