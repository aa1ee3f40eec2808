/*
 * Static member injectors for LaunchSchedulingWorker, each assigning one dependency directly to
 * its field: AdaptState, AppSettings, Deployment and the WorkScheduler engine. Nothing is checked,
 * so a null argument is stored as it is.
 */
package com.valsaro.pr.adapt.engine;

import com.valsaro.pr.adapt.AdaptState;
import com.valsaro.pr.adapt.data.Deployment;
import com.valsaro.pr.adapt.AppSettings;

public final class LaunchSchedulingWorkerInjector {
  public static void injectAdaptState(LaunchSchedulingWorker instance, AdaptState adaptState) {
    instance.adaptState = adaptState;
  }

  public static void injectSettings(LaunchSchedulingWorker instance, AppSettings appSettings) {
    instance.appSettings = appSettings;
  }

  public static void injectDeployment(LaunchSchedulingWorker instance, Deployment deployment) {
    instance.deployment = deployment;
  }

  public static void injectEngine(LaunchSchedulingWorker instance, WorkScheduler engine) {
    instance.engine = engine;
  }
}
