/*
 * Builds an instruction repository from a config by opening a local key-value store, every legacy
 * list store and a cloud query. It then copies each legacy store's instructions into the local
 * store before emitting a CloudInstructionRepository that wraps the cloud source and a
 * SyncableBaseInstructionRepository over the local store. Copying goes source by source, key by
 * key and instruction by instruction, and errors during it are logged and swallowed.
 */
package com.valsaro.pr.adapt.repository.instruction

import app.cache.KeyValueCache
import app.instruction.merge.InstructionEntity
import app.instruction.merge.InstructionMerger
import app.sync.RepositoryConfig
import app.sync.RequestFactory
import repository.RepositoryQuery
import com.valsaro.pr.adapt.repository.source.local.StoreListProvider
import com.valsaro.pr.adapt.repository.source.local.StoreProvider
import logging.Logger
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

class InstructionRepositoryConnector(
        private val localSourceProvider: StoreProvider<String, InstructionEntity>,
        private val legacySource: StoreListProvider<String, List<InstructionEntity>>,
        private val cloudSourceProvider: RepositoryQuery<InstructionSource>
) : RequestFactory<InstructionLocalRepository> {

    override fun create(config: RepositoryConfig): Single<InstructionLocalRepository> {
        // Deferring opens the stores at subscription time, once per subscriber, rather than when
        // create is called.
        return Single.defer {
            val local = localSourceProvider.open(config.localKey)
            val legacySources = legacySource.openAll(config.legacyKey)
            val cloud = cloudSourceProvider.run(config.cloudKey)
            val repository = SyncableBaseInstructionRepository(local)
            // The repository is emitted only after the migration Completable finishes.
            moveLegacySources(legacySources, local)
                    .toSingleDefault(CloudInstructionRepository(cloud, repository))
                    .doOnSubscribe { Logger.log(TAG, "Opening instruction repository..") }
        }
    }

    // Copies the instructions of every legacy source into the local store; failures are logged and ignored.
    private fun moveLegacySources(legacySources: List<KeyValueCache<String, List<InstructionEntity>>>, local: KeyValueCache<String, InstructionEntity>): Completable {
        return Observable.fromIterable(legacySources)
                .flatMapCompletable { source ->
                    val keys = source.keys()
                    // After all keys are handled, the local store is flushed and the legacy source
                    // is closed and then flushed. An error in any step ends only that source's
                    // chain, so other sources still migrate.
                    keys.flatMapCompletable {
                        moveLegacyKeyInstructions(source, local, it)
                    }.andThen(local.flush())
                            .andThen(source.close())
                            .andThen(source.flush())
                            .doOnError { Logger.logError(TAG, "Failed to clear legacy instruction source", it) }
                            .onErrorComplete()
                }.onErrorComplete()
    }

    // Merges the instruction with the stored one of the same id, if any, and writes the result back.
    private fun syncInstruction(instruction: InstructionEntity, local: KeyValueCache<String, InstructionEntity>): Completable {
        // The id is non-null here because moveLegacyKeyInstructions filters out null ids first.
        val instructionId = instruction.instructionId!!
        return local.get(instructionId)
                .map {
                    // If nothing is stored under this id, the Maybe is empty and defaultIfEmpty
                    // writes the incoming instruction unchanged.
                    InstructionMerger.mergeInstruction(instruction, it)
                }.defaultIfEmpty(instruction)
                .flatMapCompletable { ins -> local.put(ins.instructionId!!, ins) }
    }

    /**
     * Expands the list stored under one legacy key and syncs each instruction with a non-null id
     * into the local store. A missing key yields an empty Maybe and moves nothing. A failure is
     * logged and swallowed so the remaining keys still run.
     */
    private fun moveLegacyKeyInstructions(legacy: KeyValueCache<String, List<InstructionEntity>>, local: KeyValueCache<String, InstructionEntity>, key: String): Completable {
        return legacy.get(key)
                .flatMapObservable { Observable.fromIterable(it) }
                .filter { it.instructionId != null }
                .doOnNext { Logger.log(TAG, "Moving legacy instruction progress=${it.instructionId}") }
                .flatMapCompletable { syncInstruction(it, local) }
                .doOnError { Logger.logError(TAG, "Instruction progress data moving failed", it) }
                .onErrorComplete()
    }


    companion object {

        private val TAG = Logger.tag("InstructionRepositoryConnector")
    }
}
