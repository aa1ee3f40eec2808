/*
 * Builds GetStorageStatsCommandProcessor objects from a Context provider and a
 * StorageStatsManagerBase provider. create only stores both providers. get reads each of them once
 * per call and passes the results to newInstance, so every get returns a separate processor.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import app.usage.StorageStatsManagerBase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetStorageStatsCommandProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<StorageStatsManagerBase> storageStatsProvider;

  public GetStorageStatsCommandProcessorFactory(Provider<Context> contextProvider,
      Provider<StorageStatsManagerBase> storageStatsProvider) {
    this.contextProvider = contextProvider;
    this.storageStatsProvider = storageStatsProvider;
  }

  public static GetStorageStatsCommandProcessorFactory create(Provider<Context> contextProvider,
      Provider<StorageStatsManagerBase> storageStatsProvider) {
    return new GetStorageStatsCommandProcessorFactory(contextProvider, storageStatsProvider);
  }

  /**
   * Forwards both arguments unchanged. The caller supplies the Context and the
   * StorageStatsManagerBase, and no provider is involved.
   */
  public static GetStorageStatsCommandProcessor newInstance(Context context,
      StorageStatsManagerBase storageStats) {
    return new GetStorageStatsCommandProcessor(context, storageStats);
  }

  @Override
  public GetStorageStatsCommandProcessor get() {
    return newInstance(contextProvider.get(), storageStatsProvider.get());
  }
}
