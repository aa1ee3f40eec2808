/*
 * Combines partial copies of an instruction, its commands and their progress records into one
 * InstructionEntity. mergeInstruction merges the two progress lists first, then the two command
 * lists, and then lays the merged progress over the merged commands, so progress values override
 * command fields. List merges pair items by equal id, keep unmatched items from both sides and
 * sort the result by id. Scalar fields prefer the base side, whereas command fields prefer the
 * incoming command.
 */
package app.instruction.merge

import app.instruction.model.CommandProgress
import app.instruction.model.InstructionBatch
import com.valsaro.pr.adapt.repository.instruction.local.CommandEntity

object InstructionMerger {

    /**
     * Incoming values win and existing ones fill only the nulls. reportTime is the exception: it
     * always comes from incoming, even when that value is null.
     */
    private fun mergeCommand(existing: CommandEntity, incoming: CommandEntity): CommandEntity {
        return CommandEntity(
            id = incoming.id ?: existing.id,
            reportTime = incoming.reportTime,
            name = incoming.name ?: existing.name,
            identifier = incoming.identifier ?: existing.identifier,
            dependencyId = incoming.dependencyId ?: existing.dependencyId,
            dependencyType = incoming.dependencyType ?: existing.dependencyType,
            dependencyValue = incoming.dependencyValue ?: existing.dependencyValue,
            ignoreFailure = incoming.ignoreFailure ?: existing.ignoreFailure,
            status = incoming.status ?: existing.status,
            runAt = incoming.runAt ?: existing.runAt,
            timestamp = incoming.timestamp ?: existing.timestamp,
            integratorExtras = incoming.integratorExtras ?: existing.integratorExtras,
            parameters = incoming.parameters ?: existing.parameters,
            result = incoming.result ?: existing.result,
            resultData = incoming.resultData ?: existing.resultData,
            stacktrace = incoming.stacktrace ?: existing.stacktrace
        )
    }

    /**
     * A null side returns the other list unchanged, with no filtering or sorting. Otherwise each
     * base command is merged with the first update command that has the same id. Every update
     * command with that id leaves the unmatched pool, so a duplicate id in update is dropped
     * rather than appended. Example: base ids [1, 2] and update ids [2, 3] give [1, merged 2, 3].
     */
    private fun mergeCommandLists(base: List<CommandEntity>?, update: List<CommandEntity>?): List<CommandEntity>? {
        if (update == null) {
            return base
        }

        if (base == null) {
            return update
        }

        val remaining = update.toMutableList()
        val result = ArrayList<CommandEntity>()
        base.forEach {
            val matches = update.filter { each -> each.id == it.id }
            matches.forEach { existing -> remaining.remove(existing) }
            result.add(matches.map { incoming -> mergeCommand(it, incoming) }.firstOrNull() ?: it)
        }

        // Only base-derived entries with a null id are dropped, while unmatched update entries are
        // appended whatever their id. compareValues sorts a null id before any other id.
        return (result.filter { it.id != null }.toMutableList()
            .apply { addAll(remaining) }).sortedWith(comparator = Comparator { l, r -> compareValues(l.id, r.id) })
    }

    /**
     * If either side is null, the other instance is returned as is. For every scalar field the
     * base instruction is preferred, so update only fills gaps.
     */
    fun mergeInstruction(base: InstructionEntity?, update: InstructionEntity?): InstructionEntity? {
        if (update == null) {
            return base
        }

        if (base == null) {
            return update
        }

        val commandsProgress = mergeProgressLists(
            base = base.commandsProgress,
            update = update.commandsProgress
        )
        // Progress is merged before it is applied, so the commands reflect both progress lists.
        // When progress is present, applying it also drops commands with a null id and re-sorts
        // the list by id.
        val commands = applyProgressToCommands(
            commands = mergeCommandLists(
                base = base.commands,
                update = update.commands
            ),
            progress = commandsProgress
        )

        return InstructionEntity(
            syncTime = base.syncTime ?: update.syncTime,
            reportTime = base.reportTime ?: update.reportTime,
            id = base.id ?: update.id,
            skuId = base.skuId ?: update.skuId,
            commands = commands,
            priority = base.priority ?: update.priority,
            attempt = base.attempt ?: update.attempt,
            retries = base.retries ?: update.retries,
            commandsProgress = commandsProgress,
            requester = base.requester ?: update.requester,
            msisdn = base.msisdn ?: update.msisdn,
            imei = base.imei ?: update.imei,
            runAt = base.runAt ?: update.runAt,
            validTo = base.validTo ?: update.validTo,
            isOverallSuccess = base.isOverallSuccess ?: update.isOverallSuccess,
            overallErrorReason = base.overallErrorReason ?: update.overallErrorReason,
            logCat = base.logCat ?: update.logCat,
            downstreamMessageId = base.downstreamMessageId ?: update.downstreamMessageId,
            integratorPackage = base.integratorPackage ?: update.integratorPackage
        )
    }

    /**
     * Base wins for each field, the same preference as mergeInstruction and the reverse of
     * mergeCommand.
     */
    private fun mergeProgress(base: CommandProgress, update: CommandProgress): CommandProgress {
        return CommandProgress(
            id = base.id ?: update.id,
            status = base.status ?: update.status,
            timestamp = base.timestamp ?: update.timestamp,
            resultData = base.resultData ?: update.resultData
        )
    }

    /**
     * Non-null progress values override the command's status, timestamp and resultData. The id is
     * already equal, because callers pair the two by id.
     */
    private fun applyProgress(source: CommandEntity, progress: CommandProgress): CommandEntity {
        return source.copy(
            id = progress.id ?: source.id,
            status = progress.status ?: source.status,
            timestamp = progress.timestamp ?: source.timestamp,
            resultData = progress.resultData ?: source.resultData
        )
    }

    /**
     * If either list is null, the commands come back untouched. Otherwise each command takes the
     * first progress record with its id, and a command with no match stays as it is. Null-id
     * commands are then removed and the rest sorted by id.
     */
    private fun applyProgressToCommands(commands: List<CommandEntity>?, progress: List<CommandProgress>?): List<CommandEntity>? {
        if (progress == null || commands == null) {
            return commands
        }

        val result = ArrayList<CommandEntity>(commands.size)
        commands.forEach {
            val each = progress.filter { each -> each.id == it.id }
            result.add(each.map { item -> applyProgress(it, item) }.firstOrNull() ?: it)
        }

        return result.filter { it.id != null }
            .sortedWith(comparator = Comparator { l, r -> compareValues(l.id, r.id) })
    }

    /**
     * Uses the same pairing, pool removal, null-id filtering and sorting as mergeCommandLists, but
     * mergeProgress lets base values win.
     */
    private fun mergeProgressLists(base: List<CommandProgress>?, update: List<CommandProgress>?): List<CommandProgress>? {
        if (update == null) {
            return base
        }

        if (base == null) {
            return update
        }

        val remaining = update.toMutableList()
        val result = ArrayList<CommandProgress>()
        base.forEach {
            val matches = update.filter { each -> each.id == it.id }
            matches.forEach { existing -> remaining.remove(existing) }
            result.add(matches.map { incoming -> mergeProgress(it, incoming) }.firstOrNull() ?: it)
        }

        return (result.filter { it.id != null }.toMutableList()
            .apply { addAll(remaining) })
            .sortedWith(comparator = Comparator { l, r -> compareValues(l.id, r.id) })
    }

    /**
     * commandsProgress is replaced by the given list rather than merged. Passing null therefore
     * clears it and leaves the commands unchanged.
     */
    fun applyProgressToInstruction(instruction: InstructionEntity?, progress: List<CommandProgress>?): InstructionEntity? {
        if (instruction == null) {
            return null
        }

        return instruction.copy(
            commands = applyProgressToCommands(instruction.commands, progress),
            commandsProgress = progress
        )
    }

    fun toInstructions(batches: List<InstructionBatch>?): List<InstructionEntity> {
        // A null batch list gives an empty result, and a batch with null instructions contributes
        // nothing.
        batches ?: return emptyList()

        val result = ArrayList<InstructionEntity>()
        batches.forEach {
            // The batch's commands belong only to the instruction at commandIndex
            result.addAll(it.instructions.orEmpty().mapIndexed { index, instruction ->
                instruction.copy(
                    commands = mergeCommandLists(
                        base = instruction.commands,
                        update = if (it.commandIndex != index) null else it.commands
                    )
                )
            }.filter {
                // Instructions with a null or empty id are discarded only after their commands are
                // attached.
                !it.id.isNullOrEmpty()
            })
        }

        return result
    }
}
