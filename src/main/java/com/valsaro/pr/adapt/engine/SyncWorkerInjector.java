/*
 * Static member injectors for SyncWorker. AppSettings goes to appSettings, the AppConfig to
 * cloudRepository and the RequestRunner to cloudServices, each assigned directly without checks.
 */
package com.valsaro.pr.adapt.engine;

import com.valsaro.pr.adapt.AppSettings;
import com.valsaro.pr.adapt.AppConfig;

import repository.RequestRunner;

public final class SyncWorkerInjector {
  public static void injectSettings(SyncWorker instance, AppSettings settings) {
    instance.appSettings = settings;
  }

  public static void injectSyncClient(SyncWorker instance, AppConfig repository) {
    instance.cloudRepository = repository;
  }

  public static void injectSyncScheduler(SyncWorker instance, RequestRunner cloudServices) {
    instance.cloudServices = cloudServices;
  }
}
