/*
 * Builds the reply to a status request by collecting repository values, system access checks and
 * optional log data into one immutable results object. process starts from an empty Results and
 * passes it through getLastPing, getSettings, getLogCat and fillStatus in that order; each step
 * returns a copy with its own fields set, or the input unchanged when it has nothing to add.
 * Repository reads and the log lookup suspend by awaiting Rx sources, while the access checks run
 * synchronously. Whenever process completes, it reports ReturnCode.OK, because a failed log lookup
 * is only logged.
 */
package com.valsaro.pr.adapt.api.processor

import android.Manifest.permission.CHANGE_WIFI_STATE
import android.content.Context
import state.AdaptStateChecker
import com.valsaro.pr.adapt.SystemInfoReport
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.GetAdaptStatusCommand
import com.valsaro.pr.adapt.data.Deployment
import com.valsaro.pr.adapt.data.Repositories
import com.valsaro.pr.adapt.integrator.UsageStatsQuery
import com.valsaro.pr.adapt.network.NetworkStateController
import com.valsaro.pr.adapt.repository.ping.PingRepository
import com.valsaro.pr.adapt.repository.settings.LogcatState
import com.valsaro.pr.adapt.repository.settings.SettingsRepository
import com.valsaro.pr.adapt.utils.Strings
import com.valsaro.pr.adapt.utils.log.LogManager
import kotlinx.coroutines.rx2.await
import logging.Logger
import app.android.permission.hasAccess

/**
 * Command to report ADAPT status:
 * - Repository content:
 *  - `LastPingSyncTime`
 *  - `SettingsSyncTime`
 *  - `LogCat` entry
 * - `IsPrivileged`
 * - `UsageState`: available, unavailable, disabled, unknown
 * - `NetworkControlState`: available, unavailable, disabled
 * - `WhitelistedIntegrators`
 * - `GIDs`
 * - `DeviceInfo`
 *
 * @param context [Context] used for availability and permission checks
 * @param deployment [Deployment] object
 * @param adaptInfo ADAPT info interface
 * @param usageStatsProvider usage access provider instance
 * @param networksController instance of [NetworkStateController]
 * @param logManager instance of [LogManager]
 */
class GetAdaptStatusCommandProcessor(
    private val context: Context,
    private val deployment: Deployment,
    private val adaptInfo: SystemInfoReport,
    private val usageStatsProvider: UsageStatsQuery,
    private val networksController: NetworkStateController,
    private val logManager: LogManager
) : CommandProcessor<GetAdaptStatusCommand> {
    override val commandFactory = ::GetAdaptStatusCommand

    override suspend fun process(
        command: GetAdaptStatusCommand,
        commandContext: CommandContext
    ): CommandProcessor.ProcessResult {
        val repositories = deployment.repositories

        // Declared as var because every helper returns a new copy instead of mutating, so each
        // result must be reassigned.
        var results = GetAdaptStatusCommand.Results()

        results = getLastPing(results, repositories)
        results = getSettings(results, repositories)

        // A missing flag counts as false, so both logcat and the event log are included only when
        // the command asks for them.
        val includeLogCat = command.includeLogcat ?: false
        results = getLogCat(results, includeLogCat, command.instructionId)

        val includeEventLog = command.includeEventLog ?: false
        results = fillStatus(results, includeEventLog)

        return CommandProcessor.ProcessResult(ReturnCode.OK, results)
    }

    /**
     * Overwrites eventLog on every call, setting it to null when the flag is off, so eventLog is
     * never carried over from an earlier value.
     */
    private fun fillStatus(
        results: GetAdaptStatusCommand.Results,
        includeEventLog: Boolean
    ): GetAdaptStatusCommand.Results {
        val isPrivileged = adaptInfo.isPrivileged()
        val usageState = getUsageState()
        val networkControlState = getNetworkControlState()
        val adaptAvailability = getAdaptAvailability()

        // The three access strings go into fields with different names: usage state into
        // usageStatsAccess, network control into wifiStatsAccess, and availability into
        // backgroundActivityAccess.
        return results.copy(
            isPrivileged = isPrivileged,
            usageStatsAccess = usageState,
            wifiStatsAccess = networkControlState,
            backgroundActivityAccess = adaptAvailability,
            eventLog = if (includeEventLog) logManager.deviceInfo else null
        )
    }

    /**
     * Returns only "available" or "disabled", never "unavailable".
     */
    private fun getAdaptAvailability(): String {
        return if (AdaptStateChecker.isAvailable(context)) {
            "available"
        } else {
            "disabled"
        }
    }

    private suspend fun getSettings(
        results: GetAdaptStatusCommand.Results,
        repositories: Repositories
    ): GetAdaptStatusCommand.Results {
        // When the Maybe completes empty, await yields null, and the results pass through
        // unchanged.
        val settings = repositories.settingsRepository
            .flatMapMaybe(SettingsRepository::observeSettings)
            .await()

        if (settings != null) {
            // Null whitelist or gids become null fields. The gids are sorted first so the encoded
            // text does not depend on stored order, e.g. [3, 1] becomes "[1, 3]" before encoding.
            return results.copy(
                lastUpdate = settings.syncTime,
                integratorsWhitelist = formatList(settings.whitelistedIntegrators),
                gids = formatList(settings.gids?.sorted())
            )
        }

        return results
    }

    private suspend fun getLastPing(
        results: GetAdaptStatusCommand.Results,
        repositories: Repositories
    ): GetAdaptStatusCommand.Results {
        // Same pattern as getSettings: an empty source leaves lastPing unset.
        val pendingActions = repositories.pingRepository
            .flatMapMaybe(PingRepository::observePendingActions)
            .await()

        if (pendingActions != null) {
            return results.copy(lastPing = pendingActions.syncTime)
        }

        return results
    }

    /**
     * The list is rendered with its toString form, e.g. "[a, b]", then gzipped and Base64 encoded
     * by Strings.zipAndEncode; null input yields null.
     */
    private fun formatList(list: List<*>?): String? =
        list?.toString()?.let { Strings.zipAndEncode(it) }

    @Suppress("ThrowableNotThrown")
    private suspend fun getLogCat(
        results: GetAdaptStatusCommand.Results,
        includeLogCat: Boolean,
        instructionId: String?
    ): GetAdaptStatusCommand.Results {
        if (!includeLogCat) return results

        // A null or blank id such as "  " falls back to a fresh dump of the current logcat with
        // LogcatState.ALWAYS instead of a lookup.
        if (instructionId?.isNotBlank() != true) {
            return results.copy(logcat = logManager.dumpLogCat(logcatState = LogcatState.ALWAYS))
        }
        try {
            val logcatInfo = logManager.findLogById(instructionId).await()

            // A missing log is still written, so logcat becomes null and a warning is logged.
            if (logcatInfo == null) {
                Logger.w(TAG, "Instruction '$instructionId' log file not found")
            }

            return results.copy(logcat = logcatInfo)
        } catch (ex: Exception) {
            Logger.w(TAG, "Failed to retrieve LogCat from repository, reason=$ex")
        }

        return results
    }

    // Status codes reported by the usage stats provider
    private fun getUsageState(): String = when (usageStatsProvider.usageStatsCount) {
        // Only the codes 1, 2 and 4 are mapped; any other count, such as 0 or 3, reports
        // "unknown".
        1 -> "available"
        2 -> "unavailable"
        4 -> "disabled"
        else -> "unknown"
    }

    private fun getNetworkControlState(): String = when {
        // The permission check comes first, so a missing CHANGE_WIFI_STATE permission reports
        // "unavailable" even when the access point is enabled.
        !context.hasAccess(CHANGE_WIFI_STATE) -> "unavailable"
        !networksController.isWifiApEnabled -> "disabled"
        else -> "available"
    }

    companion object {
        private val TAG = Logger.tag("GetAdaptStatusCommandProcessor")
    }
}
