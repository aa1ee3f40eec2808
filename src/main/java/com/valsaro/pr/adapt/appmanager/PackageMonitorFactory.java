/*
 * Builds a PackageMonitor from a Deployment and an AppInfoCollector. get() fetches both values on
 * each call, so a new monitor, and a collector as fresh as its provider gives, comes with each
 * call.
 */
package com.valsaro.pr.adapt.appmanager;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.data.Deployment;

import javax.inject.Provider;

public final class PackageMonitorFactory implements Factory {
  private final Provider<Deployment> deployment;

  private final Provider<AppInfoCollector> collector;

  public PackageMonitorFactory(Provider<Deployment> deployment,
      Provider<AppInfoCollector> collector) {
    this.deployment = deployment;
    this.collector = collector;
  }

  @Override
  public PackageMonitor get() {
    // Deployment comes first and collector second, matching the PackageMonitor constructor.
    return newPackageMonitor(deployment.get(), collector.get());
  }

  public static PackageMonitorFactory create(Provider<Deployment> deployment,
      Provider<AppInfoCollector> collector) {
    return new PackageMonitorFactory(deployment, collector);
  }

  public static PackageMonitor newPackageMonitor(Deployment deployment,
      AppInfoCollector collector) {
    return new PackageMonitor(deployment, collector);
  }
}
