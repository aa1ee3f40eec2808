/*
 * Builds SetRingerCommandProcessor objects for Dagger from three providers: a Context, a
 * DeviceManager and a RingerController. get() resolves them in that order on each call and passes
 * them through newInstance, which forwards them by position to the processor constructor.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.utils.volume.RingerController;

import providers.DeviceManager;

import javax.inject.Provider;

public final class SetRingerCommandProcessorFactory implements Factory<SetRingerCommandProcessor> {
  private final Provider<Context> contextProvider;

  /**
   * Supplies the DeviceManager, passed second to the processor.
   */
  private final Provider<DeviceManager> audioProvider;

  private final Provider<RingerController> ringerProvider;

  public SetRingerCommandProcessorFactory(Provider<Context> contextProvider,
      Provider<DeviceManager> audioProvider, Provider<RingerController> ringerProvider) {
    this.contextProvider = contextProvider;
    this.audioProvider = audioProvider;
    this.ringerProvider = ringerProvider;
  }

  @Override
  public SetRingerCommandProcessor get() {
    // Providers resolve left to right; a throw from one leaves the later ones unasked and no
    // processor built.
    return newInstance(contextProvider.get(), audioProvider.get(), ringerProvider.get());
  }

  public static SetRingerCommandProcessorFactory create(Provider<Context> contextProvider,
      Provider<DeviceManager> audioProvider, Provider<RingerController> ringerProvider) {
    return new SetRingerCommandProcessorFactory(contextProvider, audioProvider, ringerProvider);
  }

  public static SetRingerCommandProcessor newInstance(Context context, DeviceManager audio,
      RingerController ringer) {
    return new SetRingerCommandProcessor(context, audio, ringer);
  }
}
