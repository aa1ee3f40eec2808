/*
 * Creates PlaceWidgetCommandProcessor objects that need only an IconPlacer, unlike the icon and
 * shortcut factories, which also take a Context. get() fetches the placer and builds the processor
 * via newInstance.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import app.storage.wiring.IconPlacer;
import javax.inject.Provider;

public final class PlaceWidgetCommandProcessorFactory implements Factory {
  private final Provider<IconPlacer> iconPlacerProvider;

  public PlaceWidgetCommandProcessorFactory(Provider<IconPlacer> iconPlacerProvider) {
    this.iconPlacerProvider = iconPlacerProvider;
  }

  @Override
  public PlaceWidgetCommandProcessor get() {
    // A new processor is made on each call, and the provider is asked again every time.
    return newInstance(iconPlacerProvider.get());
  }

  public static PlaceWidgetCommandProcessorFactory create(
      Provider<IconPlacer> iconPlacerProvider) {
    return new PlaceWidgetCommandProcessorFactory(iconPlacerProvider);
  }

  public static PlaceWidgetCommandProcessor newInstance(IconPlacer iconPlacer) {
    return new PlaceWidgetCommandProcessor(iconPlacer);
  }
}
