/*
 * Loads instructions from a cloud source and hands each remote call, as a lambda, to the sync
 * helpers of baseInstructionRepository. Every InstructionRepository member not overridden here is
 * delegated to that same base object through Kotlin's `by`. getDao exposes a lazily built
 * coroutine wrapper around this repository.
 */
package com.valsaro.pr.adapt.repository.instruction

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import app.instruction.store.InstructionCache
import repository.CloudContext

class CloudInstructionRepository(
    private val cloudDataSource: InstructionSource,
    private val baseInstructionRepository: SyncableBaseInstructionRepository
) : InstructionLocalRepository, InstructionRepository
        by baseInstructionRepository {

    // Built once, on the first getDao call, so the wrapper receives this repository after
    // construction is complete.
    private val instructionRepository by lazy {
        InstructionRepositoryKtxImpl(this)
    }

    override fun getInstruction(
        cloudContext: CloudContext,
        instructionId: String
    ): Single<Instruction> {
        // The lambda gets its argument from syncInstructionById and fetches that instruction from
        // the cloud with the caller's cloudContext.
        return baseInstructionRepository.syncInstructionById(instructionId) {
            cloudDataSource.getInstruction(cloudContext, it)
        }
    }

    override fun getInstructions(cloudContext: CloudContext): Single<List<Instruction>> {
        // syncAll receives the full-list cloud fetch as its block.
        return baseInstructionRepository.syncAll {
            cloudDataSource.getInstructions(cloudContext)
        }
    }

    override fun getDao(): InstructionCache = instructionRepository

    override fun removeInstruction(
        cloudContext: CloudContext,
        instructionId: String
    ): Completable {
        return baseInstructionRepository.syncWithBlock(instructionId) {
            cloudDataSource.saveInstruction(cloudContext, it)
        }
    }

    override fun observeInstruction(instructionId: String): Maybe<Instruction> {
        return baseInstructionRepository.observeInstruction(instructionId)
    }

    override suspend fun isSynced(): Boolean {
        return baseInstructionRepository.isSynced()
    }
}
