/*
 * Builds PlaceShortcutCommandProcessor objects from the same two dependencies as the app icon
 * factory, a Context and an IconPlacer. get() fetches both in constructor order and builds the
 * processor via newInstance.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import app.storage.wiring.IconPlacer;
import javax.inject.Provider;

public final class PlaceShortcutCommandProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<IconPlacer> iconPlacerProvider;

  public PlaceShortcutCommandProcessorFactory(Provider<Context> contextProvider,
      Provider<IconPlacer> iconPlacerProvider) {
    this.contextProvider = contextProvider;
    this.iconPlacerProvider = iconPlacerProvider;
  }

  @Override
  public PlaceShortcutCommandProcessor get() {
    return newInstance(contextProvider.get(), iconPlacerProvider.get());
  }

  public static PlaceShortcutCommandProcessorFactory create(Provider<Context> contextProvider,
      Provider<IconPlacer> iconPlacerProvider) {
    return new PlaceShortcutCommandProcessorFactory(contextProvider, iconPlacerProvider);
  }

  /**
   * Lets callers that already hold a Context and an IconPlacer build the processor without going
   * through providers.
   */
  public static PlaceShortcutCommandProcessor newInstance(Context context, IconPlacer iconPlacer) {
    return new PlaceShortcutCommandProcessor(context, iconPlacer);
  }
}
