/*
 * Assigns a Context and an AppManager straight into an InstallationCancelReceiver's fields. The
 * two setters are independent and may run in either order.
 */
package com.valsaro.pr.adapt.appmanager;

import android.content.Context;

public final class InstallationCancelReceiverInjector {
  public static void setContext(InstallationCancelReceiver instance, Context context) {
    instance.context = context;
  }

  public static void setAppManager(InstallationCancelReceiver instance, AppManager appManager) {
    instance.appManager = appManager;
  }
}
