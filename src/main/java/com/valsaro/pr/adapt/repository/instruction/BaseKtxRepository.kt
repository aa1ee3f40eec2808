package com.valsaro.pr.adapt.repository.instruction

import app.instruction.store.InstructionDataSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.sync.Mutex

/**
 * Coroutine-based adapter over an [InstructionRepository].
 */
open class BaseKtxRepository(open val delegate: InstructionRepository) : InstructionDataSource {
    /**
     * This class never locks it; subclasses obtain it through getMutex.
     */
    private val mutex = Mutex()

    /**
     * Observes all [Instruction]s in the repository.
     */
    override fun observeInstructions(): Flow<Instruction> = delegate.observeInstructions().asFlow()

    /**
     * Returns true when repository contains all received data.
     */
    override suspend fun isSynced(): Boolean = delegate.isSynced()

    /**
     * Retrieves an instruction with given [id].
     */
    override suspend fun getInstruction(id: String): Instruction? = delegate.observeInstruction(id).await()

    /**
     * Saves an instruction.
     */
    override suspend fun saveInstruction(instruction: Instruction) {
        // Suspends until the save completes and rethrows its error.
        delegate.saveInstruction(instruction).await()
    }

    /**
     * Returns mutex which guards this repository.
     */
    protected fun getMutex(): Mutex = mutex

}
