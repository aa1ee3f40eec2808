/*
 * Forwards command progress and completion events to the IntegratorBroadcaster, turning each
 * CommandProgress into a broadcast with toBroadcast. Both overridden callbacks go through one
 * filter, so a progress update and a finished event are handled the same way.
 */
package app.instruction.monitor

import com.valsaro.pr.adapt.api.InstructionCallback
import com.valsaro.pr.adapt.data.instruction.CommandProgress
import com.valsaro.pr.adapt.integrator.IntegratorBroadcaster
import com.valsaro.pr.adapt.integrator.toBroadcast
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.Instruction

class BroadcastingMonitor(
        private val broadcaster: IntegratorBroadcaster
) : InstructionCallback {
    override fun onCommandProgress(instruction: Instruction, command: Command, commandProgress: CommandProgress)
            = publishProgress(command, commandProgress)

    override fun onCommandFinished(instruction: Instruction, command: Command, commandProgress: CommandProgress)
            = publishProgress(command, commandProgress)

    private fun publishProgress(command: Command, commandProgress: CommandProgress) {
        // Sends only when the progress carries a non-empty integrator package and the command is
        // not blocked; otherwise the event is dropped without any signal.
        if (!commandProgress.integratorPackage.isNullOrEmpty() && !command.isBlocked) {
            broadcaster.send(commandProgress.toBroadcast())
        }
    }
}
