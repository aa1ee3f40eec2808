/*
 * Turns a CommandProgress into a StatusBroadcast, copying its identifiers into intent extras and
 * adding status, reason and dependency ID only when present.
 */
package com.valsaro.pr.adapt.integrator

import com.valsaro.pr.adapt.data.instruction.CommandProgress

fun CommandProgress.toBroadcast(): DeviceState {

    val builder = StatusBroadcast.newBuilder(integratorPackage ?: "")
        .setLocalId(commandId.toLong())
        .setCommand(commandName)
        .setInstructionId(instructionId)
        .setIdentifier(identifier)
        .setIntegratorExtras(integratorExtras)

    // A null status means neither status nor reason is set.
    status?.toInt()?.let { s ->
        builder.setStatus(s)
        // A reason is only attached for status 1
        if (s == 1) {
            builder.setReason(result)
        }
    }

    dependencyId?.let { builder.setDependencyId(it.toLong()) }

    return builder.build()
}
