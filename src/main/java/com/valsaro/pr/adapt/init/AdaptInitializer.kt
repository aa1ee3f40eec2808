package com.valsaro.pr.adapt.init

import android.content.Context
import android.os.UserManager
import androidx.core.content.ContextCompat
import androidx.work.WorkManagerInitializer
import com.valsaro.pr.adapt.AppConfig
import com.valsaro.pr.adapt.engine.WorkScheduler
import com.valsaro.pr.adapt.gui.ImageLoaders
import com.valsaro.pr.adapt.utils.FileAccessChecker
import com.valsaro.pr.adapt.utils.log.LogManager
import crash.CrashHandler
import app.di5.ComponentHolder
import app.crash.UndeliverableHandler
import app.logging.EventLog
import javax.inject.Inject
import logging.Logger
import io.reactivex.plugins.RxJavaPlugins
import app.services.ProcessKiller
import androidx.startup.Initializer

/**
 * Initializes the app at startup.
 */
internal class AdaptInitializer : Initializer<Unit> {
  @Inject lateinit var config: AppConfig
  @Inject lateinit var engine: WorkScheduler
  @Inject lateinit var logManager: LogManager
  @Inject lateinit var crashHandler: CrashHandler
  @Inject lateinit var adaptProcess: ProcessKiller
  @Inject lateinit var pathFinder: FileAccessChecker
  
  private fun startIfPrimaryUser(context: Context) =
    try {
      ContextCompat.getSystemService(context, UserManager::class.java)?.run {
        // On a device with more than one user, an instance that is not running for the
        // system user stops its work and kills the process.
        if (userCount > 1 && !isSystemUser) {
          engine.cancelAll()
          adaptProcess.killProcess()
        }
      }
    } catch (e: Exception) {
      // Any failure here is only logged, and startup continues as if this is the primary user.
      Logger.logException("ADaPt_3.41.0", "Failed to check if running for system user", e)
    }
  
  private fun setUpCrashHandling() {
    Thread.setDefaultUncaughtExceptionHandler(crashHandler)
    
    RxJavaPlugins.setErrorHandler(UndeliverableHandler())
  }
  
  /**
   * Runs after WorkManager is set up, because dependencies() lists WorkManagerInitializer and the
   * engine schedules work.
   */
  override fun create(context: Context) {
    initialize(context)
  }
  
  /**
   * Put stuff here that needs to be done before anything else in the app.
   */
  fun initialize(context: Context) {
    val appContext = context.applicationContext
    
    // Must come before inject(this), since the component has to exist before any lateinit field is
    // read.
    ComponentHolder.init(appContext)
    
    // Injection Setup
    // ----------------
    ComponentHolder.appComponent.injectAdaptInitializer(this)
    
    // App Setup
    // ---------
    startIfPrimaryUser(context)
    // Installed after the user check, so a process killed for a secondary user never sets these
    // handlers.
    setUpCrashHandling()
    
    logManager.start("ADaPt_3.41.0")
    Logger.log("ADaPt_3.41.0", "APP STARTED")
    
    // Report the configuration
    Logger.log("ADaPt_3.41.0", config)
    
    // Record the app start event
    EventLog.log("APP_START")
    
    // Called with the original context, not appContext.
    ImageLoaders.install(context, pathFinder)
    
    // Runs last, after logging is started, so scheduling problems show up in the log.
    engine.schedulePeriodicLaunch()
  }
  
  /**
   * WorkManager must be initialized before this class, so that engine.cancelAll() and the
   * scheduling calls can work.
   */
  override fun dependencies(): List<Class<out Initializer<*>>> =
    listOf(WorkManagerInitializer::class.java)
}
