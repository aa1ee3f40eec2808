/*
 * Builds PlaceAppIconCommandProcessor objects from a Context provider and an IconPlacer provider.
 * get() fetches both, Context first, and passes them to newInstance, which calls the processor
 * constructor.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import app.storage.wiring.IconPlacer;
import javax.inject.Provider;

public final class PlaceAppIconCommandProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<IconPlacer> iconPlacerProvider;

  public PlaceAppIconCommandProcessorFactory(Provider<Context> contextProvider,
      Provider<IconPlacer> iconPlacerProvider) {
    this.contextProvider = contextProvider;
    this.iconPlacerProvider = iconPlacerProvider;
  }

  @Override
  public PlaceAppIconCommandProcessor get() {
    // Both providers are queried on each call, so every call returns a new processor. Whether the
    // IconPlacer is shared depends on its provider.
    return newInstance(contextProvider.get(), iconPlacerProvider.get());
  }

  public static PlaceAppIconCommandProcessorFactory create(Provider<Context> contextProvider,
      Provider<IconPlacer> iconPlacerProvider) {
    return new PlaceAppIconCommandProcessorFactory(contextProvider, iconPlacerProvider);
  }

  public static PlaceAppIconCommandProcessor newInstance(Context context, IconPlacer iconPlacer) {
    return new PlaceAppIconCommandProcessor(context, iconPlacer);
  }
}
