package com.valsaro.pr.adapt.appmanager;

import b3.f_2;

import com.valsaro.pr.adapt.data.Deployment;

import p3.a_2;

/**
 * Builds a PackageMonitor from the deployment and collector providers and resolves both on every
 * get() call.
 */
public final class PackageMonitorFactory implements f_2 {
  private final a_2<Deployment> deployment;

  private final a_2<AppInfoCollector> collector;

  public PackageMonitorFactory(a_2<Deployment> deployment,
      a_2<AppInfoCollector> collector) {
    this.deployment = deployment;
    this.collector = collector;
  }

  @Override
  public PackageMonitor get() {
    return newPackageMonitor(deployment.get(), collector.get());
  }

  public static PackageMonitorFactory create(a_2<Deployment> deployment,
      a_2<AppInfoCollector> collector) {
    return new PackageMonitorFactory(deployment, collector);
  }

  /**
   * Static path for callers that already hold the resolved dependencies and skip the providers.
   */
  public static PackageMonitor newPackageMonitor(Deployment deployment,
      AppInfoCollector collector) {
    return new PackageMonitor(deployment, collector);
  }
}
