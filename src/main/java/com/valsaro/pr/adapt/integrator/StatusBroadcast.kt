/*
 * Wraps the command-status-changed intent as a DeviceState and builds it step by step. The Builder
 * makes one Intent and limits its delivery to the integrator's package. Each setter writes one
 * extra and returns the builder for chaining.
 */
package com.valsaro.pr.adapt.integrator

import android.content.Intent

class StatusBroadcast private constructor(override val intent: Intent) : DeviceState {

    class Builder(integratorPackage: String) {
        /**
         * All setters and build share this one Intent, so setting the same key twice keeps only
         * the last value.
         */
        private val intent = Intent("com.valsaro.pr.adapt.COMMAND_STATUS_CHANGED")

        init {
            intent.apply {
                // Restricting the intent to this package means only that app can receive the
                // broadcast.
                setPackage(integratorPackage)
            }
        }

        /**
         * The built broadcast keeps a reference to this same Intent, so setters called after build
         * still change it.
         */
        fun build(): StatusBroadcast = StatusBroadcast(
            intent = intent
        )

        fun setCommand(command: String): Builder {
            intent.putExtra("command", command)
            return this
        }

        fun setDependencyId(dependencyId: Long): Builder {
            intent.putExtra("dependency_id", dependencyId)
            return this
        }

        fun setIntegratorExtras(integratorExtras: String?): Builder {
            intent.putExtra("integrator_extras", integratorExtras)
            return this
        }

        fun setIdentifier(identifier: String?): Builder {
            intent.putExtra("identifier", identifier)
            return this
        }

        fun setInstructionId(instructionId: String): Builder {
            intent.putExtra("instruction_id", instructionId)
            return this
        }

        fun setLocalId(localId: Long): Builder {
            intent.putExtra("local_id", localId)
            return this
        }

        fun setReason(reason: String?): Builder {
            intent.putExtra("reason", reason)
            return this
        }

        fun setStatus(status: Int): Builder {
            intent.putExtra("status", status)
            return this
        }
    }

    companion object {
        fun newBuilder(integratorPackage: String) = Builder(integratorPackage)
    }
}
