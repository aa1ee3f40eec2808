/*
 * Validates and applies an APN request. The optional enum-like parameters are normalised and
 * checked first. Then the controller either restores its defaults, or builds an ApnConfiguration,
 * matches or adds it, and activates it. Every check runs before any controller call, so a rejected
 * argument leaves the APN setup untouched.
 */
package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.SetApnCommand
import com.valsaro.pr.adapt.network.ApnConfiguration
import com.valsaro.pr.adapt.network.ApnController
import java.util.Locale

class SetApnCommandProcessor(private val apnController: ApnController) : CommandProcessor<SetApnCommand> {
    override val commandConverter = ::SetApnCommand

    companion object {
        private val AUTH_TYPES = setOf("none", "pap", "chap", "paporchap")
        private val PROTOCOLS = setOf("ipv4", "ipv6", "ipv4/ipv6")
        private val MVNO_TYPES = setOf("none", "spn", "imsi", "gid")
        private val BEARERS = setOf("lte", "ehrdp")
    }

    /**
     * Returns null for an absent value. Otherwise it returns the value lowercased with
     * Locale.ROOT, so the result does not depend on the device locale. For example, "PAP" becomes
     * "pap" and passes, while "pap2" fails require with an IllegalArgumentException.
     */
    private fun validateParameter(name: String, value: String?, allowed: Set<String>): String? {
        return value?.lowercase(Locale.ROOT)?.also {
            require(allowed.contains(it)) { "Invalid $name parameter" }
        }
    }

    override suspend fun execute(command: SetApnCommand, commandContext: CommandContext): CommandProcessor.CommandResult {
        require(command.displayName != null) { "APN missing" }
        
        //Test API argument values before we decide what to do
        val authType = validateParameter("auth type", command.authenticationType, AUTH_TYPES)
        val protocol = validateParameter("protocol", command.apnProtocol, PROTOCOLS)
        val roamingProtocol = validateParameter("roaming protocol", command.apnRoamingProtocol, PROTOCOLS)
        val bearer = validateParameter("bearer", command.bearer, BEARERS)
        val mvnoType = validateParameter("mvno type", command.mvnoType, MVNO_TYPES)
        val mvnoValue = command.mvnoValue
        // Any MVNO type other than "none" needs a value: type "gid" without mvno_value is
        // rejected, while no type or "none" allows a null value.
        require(mvnoType == null || mvnoType.equals("none", ignoreCase = true) || mvnoValue != null) { "mvno_value parameter missing" }

        // The display name "restore_defaults", in any letter case, selects the reset path, yet the
        // parameters above are still validated for it.
        val res = if (command.displayName.equals("restore_defaults", true)) {
            apnController.restoreDefaults()
        } else {
            val configuration = ApnConfiguration(
                    command.displayName, command.name, command.proxy, command.port,
                    command.username, command.password, command.server, command.mmsc,
                    command.mmsProxy, command.mmsPort, command.mcc, command.mnc,
                    authType, command.apnType, protocol, roamingProtocol, bearer,
                    mvnoType, mvnoValue)

            // An existing APN equal to this configuration is reused before a new one is added. If
            // neither call yields an id, the request fails with SET_APN_FAILED.
            val apnId = apnController.findApnId(configuration)?.toInt()
                    ?: apnController.addApn(configuration)?.toInt()
                    ?: throw ApiException(ReturnCode.SET_APN_FAILED, "Adding APN failed")

            apnController.activateApn(apnId)
        }

        return toResult(res, ReturnCode.SET_APN_FAILED)
    }
}
