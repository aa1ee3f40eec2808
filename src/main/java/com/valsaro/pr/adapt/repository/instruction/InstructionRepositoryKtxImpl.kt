/*
 * Handles sync-up by removing the instruction from the local repository while holding the base
 * class mutex, and suspends until the Rx removal completes.
 */
package com.valsaro.pr.adapt.repository.instruction

import app.instruction.store.InstructionCache
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.sync.withLock
import repository.CloudContext

class InstructionRepositoryKtxImpl(override val delegate: InstructionLocalRepository) : BaseKtxRepository(delegate), InstructionCache {

    override suspend fun syncUp(cloudContext: CloudContext, id: String) {
        getMutex().withLock {
            delegate.removeInstruction(cloudContext, id).await()
        }
    }
}
