/*
 * Wraps the Rx calls of a PvplLocalRepository as suspend functions. Each call holds the mutex from
 * getMutex() while it awaits, so calls made through this wrapper run one at a time.
 */
package com.valsaro.pr.adapt.repository.instruction

import android.net.Uri
import app.instruction.store.PvplInstructionStore as InstructionSource
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.sync.withLock
import repository.CloudContext

class PvplRepositoryKtxImpl(override val delegate: PvplLocalRepository) :
    BaseKtxRepository(delegate), InstructionSource {
    override suspend fun syncUp(cloudContext: CloudContext, instructionId: String) {
        getMutex().withLock {
            delegate.deleteInstruction(cloudContext, instructionId).await()
        }
    }

    override suspend fun getConfig(): PvplConfig {
        return getMutex().withLock {
            // The `!!` applies after withLock returns, so a null config throws
            // NullPointerException once the lock is already released.
            delegate.config.await()
        }!!
    }

    override suspend fun storeConfig(config: PvplConfig) {
        return getMutex().withLock {
            delegate.saveConfig(config).await()
        }
    }

    override suspend fun syncDown(channelUri: Uri): MutableList<Instruction> {
        return getMutex().withLock {
            delegate.fetchInstructions(channelUri).await()
        }!!
    }
}
