/*
 * Builds a SetVolumeCommandProcessor whose only dependency is a Context. The provider is read on
 * each get call and the Context is passed to newInstance, so every call returns a new processor.
 * create builds nothing itself.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetVolumeCommandProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  public SetVolumeCommandProcessorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static SetVolumeCommandProcessorFactory create(Provider<Context> contextProvider) {
    return new SetVolumeCommandProcessorFactory(contextProvider);
  }

  public static SetVolumeCommandProcessor newInstance(Context context) {
    return new SetVolumeCommandProcessor(context);
  }

  @Override
  public SetVolumeCommandProcessor get() {
    return newInstance(contextProvider.get());
  }
}
