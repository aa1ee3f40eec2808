/*
 * Static setters that fill an AdaptInitializer's dependency fields by direct assignment, one field
 * per method, so those fields have to be visible to this class. No order among the setters is
 * enforced, and each call overwrites its field.
 */
package app.init;

import com.valsaro.pr.adapt.AppConfig;
import com.valsaro.pr.adapt.engine.WorkScheduler;
import com.valsaro.pr.adapt.init.AdaptInitializer;
import com.valsaro.pr.adapt.utils.FileAccessChecker;
import com.valsaro.pr.adapt.utils.log.LogManager;

import app.services.ProcessKiller;

import crash.CrashHandler;

public final class AdaptInitializerInjector {
  public static void setSettings(AdaptInitializer instance, ProcessKiller settings) {
    // Method names differ from the fields: setSettings writes adaptProcess, setStorage writes
    // crashHandler and setUtils writes pathFinder.
    instance.adaptProcess = settings;
  }

  public static void setConfig(AdaptInitializer instance, AppConfig config) {
    instance.config = config;
  }

  public static void setStorage(AdaptInitializer instance, CrashHandler storage) {
    instance.crashHandler = storage;
  }

  public static void setEngine(AdaptInitializer instance, WorkScheduler engine) {
    instance.engine = engine;
  }

  public static void setLogManager(AdaptInitializer instance, LogManager logManager) {
    instance.logManager = logManager;
  }

  public static void setUtils(AdaptInitializer instance, FileAccessChecker utils) {
    instance.pathFinder = utils;
  }
}
