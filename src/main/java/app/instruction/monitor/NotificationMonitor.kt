/*
 * When a command is reported at onCommandFailedAt, this cancels the notification keyed by that
 * command's id, but only if the command reports isSuccess. No other callback is overridden.
 */
package app.instruction.monitor

import app.factory2.NotificationEngine
import com.valsaro.pr.adapt.api.InstructionCallback
import com.valsaro.pr.adapt.repository.instruction.Instruction

class NotificationMonitor(
        private val notificationEngine: NotificationEngine
) : InstructionCallback {
    override fun onCommandFailedAt(instruction: Instruction, commandIndex: Int) {
        val command = instruction.commands[commandIndex]
        if (command.isSuccess) {
            notificationEngine.cancelByCancelId(command.id)
        }
    }
}
