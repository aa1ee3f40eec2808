/*
 * Keeps the latest CommandProgress for each instruction id in a concurrent map, so a later update
 * for the same id replaces the earlier one.
 */
package com.valsaro.pr.adapt.data.instruction

import java.util.concurrent.ConcurrentHashMap

class InstructionProgressStore {

    private val progresses = ConcurrentHashMap<String, CommandProgress>()

    fun remove(
        instructionId: String,

        ) {
        progresses.remove(instructionId)
    }

    /**
     * Returns a copied list, so later updates do not change it.
     */
    fun getAllProgress(): List<CommandProgress> =
        progresses.values.toList()

    fun update(
        commandProgress: CommandProgress,

        ) {
        progresses[commandProgress.instructionId] = commandProgress
    }
}
