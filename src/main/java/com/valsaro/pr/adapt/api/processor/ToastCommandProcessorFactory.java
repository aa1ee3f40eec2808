/*
 * Builds ToastCommandProcessor objects from a Context provider and a ToastMaker provider. get()
 * fetches both, Context first, and newInstance forwards them to the processor constructor.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import toast.ToastMaker;
import javax.inject.Provider;

public final class ToastCommandProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<ToastMaker> toastMakerProvider;

  public ToastCommandProcessorFactory(Provider<Context> contextProvider,
      Provider<ToastMaker> toastMakerProvider) {
    this.contextProvider = contextProvider;
    this.toastMakerProvider = toastMakerProvider;
  }

  @Override
  public ToastCommandProcessor get() {
    // Each call queries both providers again and returns a new processor; nothing is cached here.
    return newInstance(contextProvider.get(), toastMakerProvider.get());
  }

  public static ToastCommandProcessorFactory create(Provider<Context> contextProvider,
      Provider<ToastMaker> toastMakerProvider) {
    return new ToastCommandProcessorFactory(contextProvider, toastMakerProvider);
  }

  /**
   * Direct path for callers that already hold both dependencies.
   */
  public static ToastCommandProcessor newInstance(Context context, ToastMaker toastMaker) {
    return new ToastCommandProcessor(context, toastMaker);
  }
}
