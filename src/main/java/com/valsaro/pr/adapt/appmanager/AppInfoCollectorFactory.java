/*
 * Builds an AppInfoCollector from three providers: a Context, a UsageStatsManagerBase and a
 * StorageStatsManagerBase. get() pulls one value from each provider on every call and passes them
 * to the static newAppInfoCollector, so each call constructs a new collector. create() only wraps
 * the providers and fetches nothing until get() runs.
 */
package com.valsaro.pr.adapt.appmanager;

import android.content.Context;

import dagger.internal.Factory;

import app.usage.StorageStatsManagerBase;
import app.usage.UsageStatsManagerBase;

import javax.inject.Provider;

public final class AppInfoCollectorFactory implements Factory {
  private final Provider<Context> context;

  private final Provider<UsageStatsManagerBase> appData;

  private final Provider<StorageStatsManagerBase> listener;

  public AppInfoCollectorFactory(Provider<Context> context,
      Provider<UsageStatsManagerBase> appData,
      Provider<StorageStatsManagerBase> listener) {
    this.context = context;
    this.appData = appData;
    this.listener = listener;
  }

  @Override
  public AppInfoCollector get() {
    // Values are fetched and passed in constructor order: context, then usage stats, then storage
    // stats.
    return newAppInfoCollector(context.get(), appData.get(), listener.get());
  }

  public static AppInfoCollectorFactory create(Provider<Context> context,
      Provider<UsageStatsManagerBase> appData, Provider<StorageStatsManagerBase> listener) {
    return new AppInfoCollectorFactory(context, appData, listener);
  }

  public static AppInfoCollector newAppInfoCollector(Context context, UsageStatsManagerBase appData,
      StorageStatsManagerBase listener) {
    return new AppInfoCollector(context, appData, listener);
  }
}
