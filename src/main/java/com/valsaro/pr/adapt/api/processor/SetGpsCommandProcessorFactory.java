/*
 * Builds SetGpsCommandProcessor objects for Dagger around a GpsController, resolved from its
 * provider on each get() call.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import location.GpsController;

import javax.inject.Provider;

public final class SetGpsCommandProcessorFactory implements Factory<SetGpsCommandProcessor> {
  private final Provider<GpsController> gpsProvider;

  public SetGpsCommandProcessorFactory(Provider<GpsController> gpsProvider) {
    this.gpsProvider = gpsProvider;
  }

  @Override
  public SetGpsCommandProcessor get() {
    // Returns a new processor per call; the factory keeps only the provider.
    return newInstance(gpsProvider.get());
  }

  public static SetGpsCommandProcessorFactory create(Provider<GpsController> gpsProvider) {
    return new SetGpsCommandProcessorFactory(gpsProvider);
  }

  /**
   * Direct path for callers holding a GpsController.
   */
  public static SetGpsCommandProcessor newInstance(GpsController gpsController) {
    return new SetGpsCommandProcessor(gpsController);
  }
}
