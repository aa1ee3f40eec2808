package com.valsaro.pr.adapt.repository.instruction

import android.net.Uri
import com.valsaro.pr.adapt.repository.source.remote.RemoteRepositoryException
import app.instruction.store.PvplInstructionStore as InstructionSource
import app.text.ExceptionTranslator
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import kotlinx.coroutines.rx2.await
import logging.Logger
import repository.CloudContext
import app.rx.extras.SingleSources.deferJust
import app.cache.KeyBoundStore
import app.util.date.currentDate

/**
 * [PvplLocalRepository] implementation that keeps the local cache in sync with the cloud.
 */
class SyncablePvplRepository(
    private val configLocalDataSource: KeyBoundStore<String, PvplConfig>,
    private val cloudDataSource: PvplDataSource,
    private val baseInstructionRepository: SyncableBaseInstructionRepository,
) : InstructionRepository by baseInstructionRepository, PvplLocalRepository {

    /**
     * Created on the first getDao call, and the same instance is returned every time after, so all
     * callers share its mutex.
     */
    private val ktx by lazy { PvplRepositoryKtxImpl(this) }

    /**
     * Handles errors while syncing the [PvplConfig].
     *
     * Not-found and unavailable errors mean PVPL is unsupported and result in a config marked as synced;
     * other errors are propagated.
     */
    private fun handleConfigSyncError(error: Throwable): Single<PvplConfig> {
        // Turns any failure into a RemoteRepositoryException so the status checks below can run on
        // it.
        val ex = ExceptionTranslator.unwrapAs(error, RemoteRepositoryException::class.java, ::RemoteRepositoryException)
        return when {
            ex.isNotFound || ex.isServiceUnavailable -> {
                Logger.w(TAG, "PVPL is not currently supported, reason=$error")
                // Stored like a fetched config, so getConfig serves it from the cache afterwards
                // and isSynced can become true.
                val config = PvplConfig(null, emptyMap(), true)
                Single.just(config)
            }
            // Propagate the error in case of other errors
            else -> Single.error(ex)
        }
    }


    /**
     * The error fallback comes before the map and save steps, so an unsupported-PVPL config is
     * also stamped with lastReceived and stored.
     */
    private fun buildConfigFlow(): Single<PvplConfig> = cloudDataSource.getConfig()
        .onErrorResumeNext { error -> handleConfigSyncError(error) }
        .map { config -> config.copy(syncTime = currentDate()) }
        .flatMap { config -> deferJust(config, saveConfig(config)) }

    /**
     * Saves [Instruction] to the repository.
     */
    override fun saveInstruction(instruction: Instruction): Completable =
        baseInstructionRepository.saveInstruction(instruction)

    /**
     * Returns true if instruction with given id exists in the repository.
     */
    override fun hasInstruction(instructionId: String): Single<Boolean> =
        baseInstructionRepository.hasInstruction(instructionId)

    /**
     * Saves given [PvplConfig] and flushes the local store.
     */
    override fun saveConfig(config: PvplConfig): Completable =
        configLocalDataSource.put(config).andThen(configLocalDataSource.flush())

    /**
     * Clears all data in the repository.
     */
    override fun clear(): Completable = baseInstructionRepository.clear()

    /**
     * Observes all [Instruction]s in the repository.
     */
    override fun observeInstructions(): Observable<Instruction> =
        baseInstructionRepository.observeInstructions()

    /**
     * Returns true when repository contains all received data.
     */
    override suspend fun isSynced(): Boolean = baseInstructionRepository.isSynced() &&
            configLocalDataSource.get().await()?.isSynced ?: false

    /**
     * Returns the cached config, or fetches and stores it from the cloud when there is none.
     */
    override fun getConfig(): Single<PvplConfig> = configLocalDataSource.get().switchIfEmpty(buildConfigFlow())

    /**
     * Returns the coroutine-based view of this repository.
     */
    override fun getDao(): InstructionSource = ktx

    /**
     * Runs through the base repository's sync step for this id; the block pushes the config it
     * receives to the cloud under cloudContext.
     */
    override fun deleteInstruction(cloudContext: CloudContext, instructionId: String): Completable =
        baseInstructionRepository.syncWithBlock(instructionId) { config ->
            cloudDataSource.saveConfig(cloudContext, config)
        }

    /**
     * The cloud fetch is handed to syncAll as a block, so the base repository controls when it
     * runs and what is stored.
     */
    override fun fetchInstructions(url: Uri): Single<List<Instruction>> =
        baseInstructionRepository.syncAll { cloudDataSource.fetchInstructions(url) }

    override fun observeInstruction(instructionId: String): Maybe<Instruction> =
        baseInstructionRepository.observeInstruction(instructionId)

    private companion object {
        private val TAG = Logger.tag("PvplRepository")
    }
}
