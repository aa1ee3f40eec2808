/*
 * Holds app-wide values in a Preferences store: the deployment environment, a blacklist end time,
 * first-launch listeners as JSON and the installation time. If the environment or installation
 * time is read while nothing is stored, a default is written at once, so later reads agree.
 * Writing the environment default also raises an in-memory resolved flag.
 */
package com.valsaro.pr.adapt

import com.google.gson.Gson
import com.valsaro.pr.adapt.preferences.AppsFirstLaunchListeners
import app.util.date.currentDate
import app.util.date.dateFromMillis
import app.util.date.nowMillis
import app.util.date.plusDuration
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration.Companion.hours
import logging.Logger
import app.prefs.Preference
import app.preferences.Preferences

open class AppSettings(
	preferences: Preferences
) {
	private val deploymentEnvironment: Preference<String> = preferences.preference("deployment_hardcoded", String::class.java)
	private val blacklistedUntil: Preference<Long> = preferences.preference("blacklisted_until", Long::class.java)
	private val appsFirstLaunchListenersJson: Preference<String> = preferences.preference("apps_first_launch_listeners", String::class.java)
	private val installationTimestamp: Preference<Long> = preferences.preference("installation_timestamp", Long::class.java)

	/**
	 * Starts false on each new instance and is set only by the deployment default or by
	 * setEnvironmentResolved.
	 */
	private val environmentResolved = AtomicBoolean(false)

	open fun isResolved(): Boolean {
		// Read for its side effect, so a missing environment is written and flagged before the
		// check.
		deployment
		return environmentResolved.get()
	}

	/**
	 * Synchronized so first reads from several threads run one at a time.
	 */
	@get : Synchronized
	open val deployment: String
		get() {
			return deploymentEnvironment.value ?: run {
				environmentResolved.set(true)
				deploymentEnvironment.commit("PRODUCTION")
				"PRODUCTION"
			}
		}

	open fun isBlacklisted(): Boolean {
		val until = blacklistedUntil.value?.dateFromMillis()
		// True only while the stored end time is in the future; an expired entry stays stored but
		// reads false.
		return (until?.after(currentDate()) == true).also {
			if (it) {
				Logger.debug(TAG, "BLACKLISTED until=${until}")
			}
		}
	}

	/**
	 * An existing entry is never extended: set=true keeps the current end time, and set=false
	 * clears it. With no entry, set=true starts a 24-hour window and set=false leaves it clear.
	 */
	open fun updateBlacklist(set: Boolean) {
		blacklistedUntil.let {
			if (it.value != null) {
				if (!set) {
					it.clear()
				}
			} else if (set) {
				currentDate().plusDuration(blacklistDuration).let {
					Logger.debug(TAG, "BLACKLISTED until=${it}")
					blacklistedUntil.set(it.time)
				}
			}
		}
	}
	open var appsFirstLaunchListeners: AppsFirstLaunchListeners
		get(): AppsFirstLaunchListeners {
			// Changes to the returned object persist only when assigned back through the setter.
			return appsFirstLaunchListenersJson.value?.let {
				Gson().fromJson(it, AppsFirstLaunchListeners::class.java)
			} ?: AppsFirstLaunchListeners()
		}
		set(value) {
			appsFirstLaunchListenersJson.set(Gson().toJson(value))
		}

	open fun getInstallationTimestamp(): Long {
		// The first call records the current time; later calls return that stored value.
		return installationTimestamp.value ?: nowMillis().also {
			installationTimestamp.commit(it)
		}
	}

	open fun setEnvironmentResolved(set: Boolean) {
		environmentResolved.set(set)
	}

	private companion object {
		private val TAG = Logger.createTag("AppSettings")
		private val blacklistDuration = 24L.hours
	}
}
