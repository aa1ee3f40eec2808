/*
 * Builds an Intent from a LaunchCommand and starts it as an activity, broadcast or service, as the
 * command's type selects. execute reads the package from alias, parses the extras string into a
 * Bundle and fills the intent through buildIntent. Broadcasts, services and activities with an
 * action or class go through resolveMatchingIntent, which fails unless exactly one component
 * matches. An activity with neither falls back to the package's launch intent.
 */
package com.valsaro.pr.adapt.api.processor

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Bundle
import androidx.core.content.ContextCompat
import app.pm.PackageManagerCompat
import app.services.AppServices
import app.services.IntentDumper
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.LaunchCommand
import logging.Logger

class LaunchCommandProcessor(private val context: Context) : CommandProcessor<LaunchCommand> {
    override val commandFactory = ::LaunchCommand

    override val commandConverter get() = commandFactory

    private fun buildIntent(command: LaunchCommand, pkg: String, flags: Int, extras: Bundle?): Intent {
        return Intent()
            .apply { applyFrom(command, pkg, flags, extras) }
    }

    /**
     * The package is always set, so an action-only intent stays limited to that package; when
     * activityClass is given, it is paired with the same package to form an explicit component.
     */
    private fun Intent.applyFrom(command: LaunchCommand, pkg: String, flags: Int, extras: Bundle?) {
        setPackage(pkg)
        addFlags(flags)

        extras?.let { putExtras(it) }
        command.action?.let { action = it }

        command.activityClass?.let { component = ComponentName(pkg, it) }
    }

    private fun launchActivity(intent: Intent) {
        // With no action and no component there is nothing to resolve, so the package's launch
        // intent is used, carrying the caller's flags and extras; this path skips the single-match
        // check. The !! relies on buildIntent always setting the package.
        val targetIntent = if (intent.action.isNullOrEmpty() && intent.component == null) {
            val launcher = AppServices.getPackageManagerCompat(context).getLaunchIntent(intent.`package`!!)

            launcher?.apply {
                addFlags(intent.flags)
                intent.extras?.let { putExtras(it) }
            }
        } else {
            resolveMatchingIntent(intent, PackageManagerCompat::queryIntentActivities)
        }

        if (targetIntent == null) {
            throw ApiException(ReturnCode.LAUNCH_NO_MATCH, "No activity found matching the intent")
        }

        // Starting an activity from a non-Activity Context requires a new task.
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        Logger.debug(TAG, "Launching activity: ${IntentDumper.describeIntent(targetIntent)}")
        context.startActivity(targetIntent)
    }

    private fun launchBroadcast(intent: Intent) {
        val broadcast = resolveMatchingIntent(intent, PackageManagerCompat::queryIntentProviders)

        context.sendBroadcast(broadcast)
    }

    private fun launchService(intent: Intent) {
        val service = resolveMatchingIntent(intent, PackageManagerCompat::queryIntentServices)

        ContextCompat.startForegroundService(context, service)
    }

    /**
     * Each comma-separated pair must split on '=' into exactly two parts, or require throws
     * IllegalArgumentException; keys and values are trimmed and stored as strings, e.g. "a=1, b =
     * x" gives a→"1", b→"x". An empty string fails the check.
     */
    private fun String.parseExtras(): Bundle {
        return Bundle().also { bundle ->
            split(',')
                .map {
                    val parts = it.split('=')
                    require(parts.size == 2) { "Illegal extras format" }
                    parts[0] to parts[1]
                }
                .forEach { (key, value) -> bundle.putString(key.trim(), value.trim()) }
        }
    }

    // Returns the intent only when exactly one component handles it.
    private fun resolveMatchingIntent(
        intent: Intent,
        resolver: PackageManagerCompat.(Intent, Long) -> List<ResolveInfo>?,
    ): Intent {
        // An intent with neither an action nor a component throws IllegalArgumentException, not an
        // ApiException with a return code.
        require(!intent.action.isNullOrEmpty() || intent.component != null) { "Missing action or class for component" }

        // The query flags are the compat match flags plus GET_META_DATA, widened to Long for the
        // resolver.
        val target = with(AppServices.getPackageManagerCompat(context)) {
            resolver(intent, (PackageManagerCompat.matchFlags() or PackageManager.GET_META_DATA).toLong())
        }

        if (target.isNullOrEmpty()) {
            throw ApiException(ReturnCode.LAUNCH_NO_MATCH, "No component found matching the intent")
        }

        if (target.size > 1) {
            throw ApiException(ReturnCode.LAUNCH_MULTIPLE_MATCH, "Multiple components found")
        }

        Logger.debug(TAG, "Found matching component: ${target.single()}")

        // The caller's intent is returned unchanged; the matched entry is only logged.
        return intent
    }

    override suspend fun execute(command: LaunchCommand, context: CommandContext): ProcessResult {
        val pkg = command.alias ?: throw IllegalArgumentException("Package name missing")
        val flags = command.flags ?: 0
        // Extras are parsed before the type is checked, so a malformed extras string fails even
        // for an unsupported type.
        val extras = command.extras?.parseExtras()
        val intent = buildIntent(command, pkg, flags, extras)

        // Matching ignores case; a null or unknown type throws IllegalArgumentException.
        when (command.type?.lowercase()) {
            "activity" -> launchActivity(intent)
            "broadcast" -> launchBroadcast(intent)
            "service" -> launchService(intent)
            else -> throw IllegalArgumentException("Unsupported launch type=${command.type}")
        }

        return ProcessResult.success()
    }

    companion object {
        private val TAG = Logger.tag("LaunchCommandProcessor")
    }
}
