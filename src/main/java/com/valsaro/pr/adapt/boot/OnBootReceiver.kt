/*
 * Receives boot and SIM state broadcasts, logs each one, and hands work to the injected engine.
 * Boot completion records the time since boot and enqueues the boot sequence. A SIM change
 * enqueues the boot-and-SIM-swap sequence only for LOADED or ABSENT, and any other action is only
 * logged.
 */
package com.valsaro.pr.adapt.boot

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import com.valsaro.pr.adapt.engine.Engine
import app.di5.ComponentHolder
import app.logging.EventLog
import app.services.IntentDumper
import javax.inject.Inject
import kotlin.time.Duration.Companion.milliseconds
import logging.Logger

/** Incoming boot events (device + SIM) */
class OnBootReceiver : BroadcastReceiver() {
  @Inject lateinit var engine: Engine

  override fun onReceive(context: Context, intent: Intent) {
    // This must run first, because the handlers use engine and reading the lateinit property
    // before injection throws.
    injectDependencies()
    Logger.info(TAG, IntentDumper.describeIntent(intent))
    when (intent.action) {
      Intent.ACTION_BOOT_COMPLETED -> handleBootCompleted()
      "android.intent.action.SIM_STATE_CHANGED" -> handleSimStateChanged(intent)
      else -> Logger.warn(TAG, "Unsupported broadcast received")
    }
  }

  private fun handleBootCompleted() {
    EventLog.record("BOOT_COMPLETED", "since_boot=${SystemClock.elapsedRealtime().milliseconds}")
    Logger.info(TAG, "Scheduling BOOT sequence...")
    engine.enqueueBootSequence()
  }

  private fun handleSimStateChanged(intent: Intent) {
    val state = intent.getStringExtra("ss")
    EventLog.record("SIM_STATE_CHANGED", state)

    // Uppercasing makes the match case-insensitive, and a missing extra stays null and falls to
    // the ignore branch.
    val stateUpper = state?.uppercase()
    if (stateUpper == "LOADED" ||
      stateUpper == "ABSENT"
    ) {
      Logger.info(TAG, "Scheduling SIM swap sequence for SIM state=$state")
      engine.enqueueBootAndSimSwap()
    } else {
      Logger.verbose(TAG, "Ignoring SIM state: $state")
    }
  }


  private fun injectDependencies() {
    ComponentHolder.getRootComponent().inject(this)
  }

  companion object {
    private val TAG = Logger.tag("OnBootReceiver")
  }
}
