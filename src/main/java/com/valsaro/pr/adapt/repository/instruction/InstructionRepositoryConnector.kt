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

/**
 * Builds the instruction repository from the local, legacy and cloud sources named in a
 * RepositoryConfig.
 */
class InstructionRepositoryConnector(
        private val localSourceProvider: StoreProvider<String, InstructionEntity>,
        private val legacySource: StoreListProvider<String, List<InstructionEntity>>,
        private val cloudSourceProvider: RepositoryQuery<CloudDataSource>
) : RequestFactory<InstructionLocalRepository> {

    /**
     * Legacy data is moved into the local store before the cloud-backed repository is handed out.
     */
    override fun create(config: RepositoryConfig): c3.t_2<InstructionLocalRepository> {
        return c3.t_2.j {
            val local = localSourceProvider.open(config.localKey)
            val legacySources = legacySource.openAll(config.legacyKey)
            val cloud = cloudSourceProvider.run(config.cloudKey)
            // The local store is wrapped first, and the cloud repository is layered on top of that
            // wrapper.
            val repository = SyncableBaseInstructionRepository(local)
            moveLegacySources(legacySources, local)
                    .H(CloudInstructionRepository(cloud, repository))
                    .m { Logger.log(TAG, "Opening instruction repository..") }
        }
    }

    // Copies the instructions of every legacy source into the local store; failures are logged and ignored.
    private fun moveLegacySources(legacySources: List<KeyValueCache<String, List<InstructionEntity>>>, local: KeyValueCache<String, InstructionEntity>): c3.a_2 {
        return c3.n_2.T(legacySources)
                .M { source ->
                    val keys = source.keys()
                    keys.M {
                        moveLegacyKeyInstructions(source, local, it)
                    }.f(local.flush())
                            .f(source.close())
                            .f(source.flush())
                            .n { Logger.logError(TAG, "Failed to clear legacy instruction source", it) }
                            .w()
                }.w()
    }

    // Merges the instruction with the stored one of the same id, if any, and writes the result back.
    private fun syncInstruction(instruction: InstructionEntity, local: KeyValueCache<String, InstructionEntity>): c3.a_2 {
        // Non-null here only because moveLegacyKeyInstructions drops entries whose instructionId
        // is null before calling this method; any other caller must do the same.
        val instructionId = instruction.instructionId!!
        return local.get(instructionId)
                .v {
                    InstructionMerger.mergeInstruction(instruction, it)
                }.g(instruction)
                .p { ins -> local.put(ins.instructionId!!, ins) }
    }

    /**
     * Moves the list stored under one legacy key into the local store, one instruction at a time.
     * Instructions without an id are skipped, and failures are logged so that one bad key does not
     * stop the others.
     */
    private fun moveLegacyKeyInstructions(legacy: KeyValueCache<String, List<InstructionEntity>>, local: KeyValueCache<String, InstructionEntity>, key: String): c3.a_2 {
        return legacy.get(key)
                .q { c3.n_2.T(it) }
                .F { it.instructionId != null }
                .y { Logger.log(TAG, "Moving legacy instruction progress=${it.instructionId}") }
                .M { syncInstruction(it, local) }
                .n { Logger.logError(TAG, "Instruction progress data moving failed", it) }
                .w()
    }


    companion object {

        private val TAG = Logger.tag("InstructionRepositoryConnector")
    }
}
