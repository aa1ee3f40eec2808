/*
 * Static member injectors for LaunchSequenceWorker, one per dependency, each assigning its
 * argument directly to a field with no checks. Several parameter names differ from the fields they
 * fill.
 */
package com.valsaro.pr.adapt.engine;

import com.valsaro.pr.adapt.SystemInfoReport;
import com.valsaro.pr.adapt.AppSettings;
import com.valsaro.pr.adapt.data.Deployment;
import com.valsaro.pr.adapt.telephony.PhoneIdsProvider;
import com.valsaro.pr.adapt.utils.RootChecker;

import app.inject2.RebootManager;

public final class LaunchSequenceWorkerInjector {
  /**
   * The SystemInfoReport is stored in the field adaptInfo.
   */
  public static void injectAppState(LaunchSequenceWorker instance, SystemInfoReport appState) {
    instance.adaptInfo = appState;
  }

  public static void injectSettings(LaunchSequenceWorker instance, AppSettings settings) {
    instance.appSettings = settings;
  }

  public static void injectDeployment(LaunchSequenceWorker instance, Deployment deployment) {
    instance.deployment = deployment;
  }

  /**
   * The PhoneIdsProvider is stored in phoneIdsCollector.
   */
  public static void injectTelephony(LaunchSequenceWorker instance,
      PhoneIdsProvider telephonyCollector) {
    instance.phoneIdsCollector = telephonyCollector;
  }

  /**
   * injectStore sets rebootProcessManager, the RebootManager field.
   */
  public static void injectStore(LaunchSequenceWorker instance,
      RebootManager rebootProcessManager) {
    instance.rebootProcessManager = rebootProcessManager;
  }

  public static void injectRootChecker(LaunchSequenceWorker instance, RootChecker rootChecker) {
    instance.rootChecker = rootChecker;
  }
}
