package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import app.usage.StorageStatsManagerBase;

import b3.f_2;

import p3.a_2;

/**
 * Builds a GetStorageStatsCommandProcessor from a Context and a StorageStatsManagerBase.
 */
public final class GetStorageStatsCommandProcessorFactory implements f_2 {
  private final a_2<Context> contextProvider;

  private final a_2<StorageStatsManagerBase> storageStatsProvider;

  public GetStorageStatsCommandProcessorFactory(a_2<Context> contextProvider,
      a_2<StorageStatsManagerBase> storageStatsProvider) {
    this.contextProvider = contextProvider;
    this.storageStatsProvider = storageStatsProvider;
  }

  public static GetStorageStatsCommandProcessorFactory create(a_2<Context> contextProvider,
      a_2<StorageStatsManagerBase> storageStatsProvider) {
    return new GetStorageStatsCommandProcessorFactory(contextProvider, storageStatsProvider);
  }

  /**
   * The argument order must match the constructor: context first, then the storage stats manager.
   */
  public static GetStorageStatsCommandProcessor newInstance(Context context,
      StorageStatsManagerBase storageStats) {
    return new GetStorageStatsCommandProcessor(context, storageStats);
  }

  /**
   * Each call creates a new processor and fetches both dependencies again.
   */
  @Override
  public GetStorageStatsCommandProcessor get() {
    return newInstance(contextProvider.get(), storageStatsProvider.get());
  }
}
