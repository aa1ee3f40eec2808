/*
 * Member-injection helpers that write AdaptState and Deployment straight into CloudWorker's
 * fields, one static setter per dependency.
 */
package com.valsaro.pr.adapt.engine;

import com.valsaro.pr.adapt.AdaptState;
import com.valsaro.pr.adapt.data.Deployment;

public final class CloudWorkerInjector {
  public static void injectAdaptState(CloudWorker instance, AdaptState adaptState) {
    instance.adaptState = adaptState;
  }

  public static void injectDeployment(CloudWorker instance, Deployment deployment) {
    instance.deployment = deployment;
  }
}
