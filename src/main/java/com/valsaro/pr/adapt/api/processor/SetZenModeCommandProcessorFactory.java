/*
 * Builds SetZenModeCommandProcessor objects around a ZenModeController supplied by a provider.
 * Nothing is built in create. Each get call reads the controller and passes it to newInstance, so
 * every call returns a separate processor. newInstance can also be called directly with a
 * controller.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.utils.volume.ZenModeController;

import javax.inject.Provider;

public final class SetZenModeCommandProcessorFactory implements Factory {
  private final Provider<ZenModeController> volumeProvider;

  public SetZenModeCommandProcessorFactory(Provider<ZenModeController> volumeProvider) {
    this.volumeProvider = volumeProvider;
  }

  public static SetZenModeCommandProcessorFactory create(Provider<ZenModeController> volumeProvider) {
    return new SetZenModeCommandProcessorFactory(volumeProvider);
  }

  public static SetZenModeCommandProcessor newInstance(ZenModeController volume) {
    return new SetZenModeCommandProcessor(volume);
  }

  @Override
  public SetZenModeCommandProcessor get() {
    return newInstance(volumeProvider.get());
  }
}
