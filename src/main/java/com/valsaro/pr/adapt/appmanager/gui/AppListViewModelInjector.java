/*
 * Assigns a PackageMonitor to an AppListViewModel's packageMonitor field by direct field write.
 */
package com.valsaro.pr.adapt.appmanager.gui;

import com.valsaro.pr.adapt.appmanager.PackageMonitor;

public final class AppListViewModelInjector {
  public static void setPackageMonitor(AppListViewModel instance, PackageMonitor packageMonitor) {
    instance.packageMonitor = packageMonitor;
  }
}
