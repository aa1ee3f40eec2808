package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import b3.f_2;

import toast.ToastMaker;
import p3.a_2;

/**
 * Creates a ToastCommandProcessor per get() call from a Context and a ToastMaker, both resolved
 * from their providers at that moment.
 */
public final class ToastCommandProcessorFactory implements f_2 {
  private final a_2<Context> contextProvider;

  private final a_2<ToastMaker> toastMakerProvider;

  public ToastCommandProcessorFactory(a_2<Context> contextProvider,
      a_2<ToastMaker> toastMakerProvider) {
    this.contextProvider = contextProvider;
    this.toastMakerProvider = toastMakerProvider;
  }

  @Override
  public ToastCommandProcessor get() {
    // Context comes first and the ToastMaker second, matching the processor constructor.
    return newInstance(contextProvider.get(), toastMakerProvider.get());
  }

  public static ToastCommandProcessorFactory create(a_2<Context> contextProvider,
      a_2<ToastMaker> toastMakerProvider) {
    return new ToastCommandProcessorFactory(contextProvider, toastMakerProvider);
  }

  public static ToastCommandProcessor newInstance(Context context, ToastMaker toastMaker) {
    return new ToastCommandProcessor(context, toastMaker);
  }
}
