/*
 * Writes dependencies into an AppListActivity's fields. setDialogs stores a NotificationEngine in
 * notificationEngine, and setNavigator stores a BrandResolver in brandProvider.
 */
package com.valsaro.pr.adapt.appmanager.gui;

import app.factory2.NotificationEngine;

import com.valsaro.pr.adapt.gui.BrandResolver;

public final class AppListActivityInjector {
  public static void setDialogs(AppListActivity instance, NotificationEngine notificationEngine) {
    instance.notificationEngine = notificationEngine;
  }

  public static void setNavigator(AppListActivity instance, BrandResolver brandResolver) {
    instance.brandProvider = brandResolver;
  }
}
