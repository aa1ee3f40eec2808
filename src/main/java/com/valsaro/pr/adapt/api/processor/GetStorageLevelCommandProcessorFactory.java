/*
 * Builds GetStorageLevelCommandProcessor objects from two providers, one for a Context and one for
 * an ExternalStorageFinder. Each get call reads the Context first and then the finder. It passes
 * both to newInstance in the order the processor's constructor takes them.
 */
package com.valsaro.pr.adapt.api.processor;

import app.storage.ExternalStorageFinder;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetStorageLevelCommandProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<ExternalStorageFinder> storageProvider;

  public GetStorageLevelCommandProcessorFactory(Provider<Context> contextProvider,
      Provider<ExternalStorageFinder> storageProvider) {
    this.contextProvider = contextProvider;
    this.storageProvider = storageProvider;
  }

  public static GetStorageLevelCommandProcessorFactory create(Provider<Context> contextProvider,
      Provider<ExternalStorageFinder> storageProvider) {
    return new GetStorageLevelCommandProcessorFactory(contextProvider, storageProvider);
  }

  /**
   * The argument order must match the processor constructor: context first, storage second.
   */
  public static GetStorageLevelCommandProcessor newInstance(Context context,
      ExternalStorageFinder storage) {
    return new GetStorageLevelCommandProcessor(context, storage);
  }

  @Override
  public GetStorageLevelCommandProcessor get() {
    return newInstance(contextProvider.get(), storageProvider.get());
  }
}
