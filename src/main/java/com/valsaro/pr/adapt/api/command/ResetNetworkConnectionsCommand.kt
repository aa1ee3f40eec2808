/*
 * Wraps a Command as a Command2 that reports RESETTING_NETWORK_CONNECTIONS_FAILED as its result
 * code and exposes seven optional flags read from its parameters. Common properties, parameters
 * included, come from Command2.CommandDefaults. Each flag getter looks up its key again on every
 * access, so nothing is cached in this object.
 */
package com.valsaro.pr.adapt.api.command

import app.text.BooleanParser
import app.text.BooleanParser as BoolParser
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters

class ResetNetworkConnectionsCommand(override val command: Command) : Command2 {
    override val requiresResultData: Boolean get() {
        return Command2.CommandDefaults.isResultDataRequired(this)
    }

    override val resultCode: ReturnCode get() = ReturnCode.RESETTING_NETWORK_CONNECTIONS_FAILED
    override val identifier2: String? get() = Command2.CommandDefaults.getCommandIdentifier(this)
    override val isFinished: Boolean get() = Command2.CommandDefaults.isCommandFinished(this)
    override val id: Int get() = Command2.CommandDefaults.getCommandId(this)
    /**
     * Fetched anew through CommandDefaults on each access. Every flag getter below reads from it.
     */
    override val parameters: CommandParameters get() = Command2.CommandDefaults.getParameters(this)

    /**
     * A missing key yields null without calling the parser. Otherwise the stored string is passed
     * to parse, and whatever it returns becomes the flag.
     */
    val airplaneMode: Boolean? get() = parameters.getString(AIRPLANE_MODE_KEY)?.let { BoolParser.parse(it) }
    val bluetooth: Boolean? get() = parameters.getString(BLUETOOTH_KEY)?.let { BoolParser.parse(it) }
    val dataRoaming: Boolean? get() = parameters.getString(DATA_ROAMING_KEY)?.let { BoolParser.parse(it) }
    // The removal flags are parsed by a different parser than the toggle flags
    val removeBtDevices: Boolean? get() = parameters.getString(REMOVE_BT_DEVICES_KEY)?.let { BooleanParser.parse(it) }
    /**
     * BoolParser is only an import alias of BooleanParser, so these two removal flags go through
     * the same parse call as the toggle flags.
     */
    val removeWifiNetworks: Boolean? get() = parameters.getString(REMOVE_WIFI_NETWORKS_KEY)?.let { BooleanParser.parse(it) }
    val ran: Boolean? get() = parameters.getString(RAN_KEY)?.let { BoolParser.parse(it) }
    val wifi: Boolean? get() = parameters.getString(WIFI_KEY)?.let { BoolParser.parse(it) }

    /**
     * Equality uses only the wrapped command and requires the same class. The derived flags play
     * no separate part, since they all come from that command.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResetNetworkConnectionsCommand) return false

        if (command != other.command) return false

        return true
    }

    /**
     * Hashes the wrapped command alone, in line with equals.
     */
    override fun hashCode(): Int {
        return command.hashCode()
    }

    override fun toString(): String {
        return "ResetNetworkConnectionsCommand(command=$command)"
    }

    /**
     * Parameter keys read by the flag getters. A key absent from the parameters makes its flag
     * null rather than false.
     */
    companion object {
        private const val AIRPLANE_MODE_KEY = "airplane_mode"
        private const val BLUETOOTH_KEY = "bluetooth"
        private const val DATA_ROAMING_KEY = "data_roaming"
        private const val REMOVE_BT_DEVICES_KEY = "remove_bt_devices"
        private const val REMOVE_WIFI_NETWORKS_KEY = "remove_wifi_networks"
        private const val RAN_KEY = "ran"
        private const val WIFI_KEY = "wifi"
    }
}
