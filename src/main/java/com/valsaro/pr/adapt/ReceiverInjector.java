/*
 * Member-injection helper that sets a FirstAppLaunchReceiver's appSettings field to the given
 * AppSettings.
 */
package com.valsaro.pr.adapt;

public final class ReceiverInjector {
  public static void injectCallback(FirstAppLaunchReceiver paramFirstAppLaunchReceiver, AppSettings paramAppSettings) {
    paramFirstAppLaunchReceiver.appSettings = paramAppSettings;
  }
}
