package com.valsaro.pr.adapt.repository.instruction

import android.net.Uri
import ktx.InstructionSource
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.sync.withLock
import repository.CloudContext

/**
 * Each call awaits the delegate's Rx result while holding the shared lock, so these operations
 * never overlap with each other.
 */
class PvplRepositoryKtxImpl(override val delegate: PvplLocalRepository) :
    BaseKtxRepository<PvplLocalRepository>(delegate), InstructionSource {
    override suspend fun syncUp(cloudContext: CloudContext, instructionId: String) {
        lock.withLock {
            delegate.deleteInstruction(cloudContext, instructionId).await()
        }
    }

    /**
     * The !! throws a NullPointerException if the delegate's config yields null, instead of
     * returning a nullable config.
     */
    override suspend fun getConfig(): PvplConfig {
        return lock.withLock {
            delegate.config.await()
        }!!
    }

    override suspend fun storeConfig(config: PvplConfig) {
        return lock.withLock {
            delegate.saveConfig(config).await()
        }
    }

    /**
     * The !! turns a null fetch result into a NullPointerException rather than an empty list.
     */
    override suspend fun syncDown(channelUri: Uri): MutableList<Instruction> {
        return lock.withLock {
            delegate.fetchInstructions(channelUri).await()
        }!!
    }
}
