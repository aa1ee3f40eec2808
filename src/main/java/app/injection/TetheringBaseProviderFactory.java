/*
 * Exposes ServiceModule.provideTetheringBase as a Factory: get asks its provider for an
 * UnsupportedTethering, lets the module return it as TetheringBase, and checks the result is
 * non-null. The component keeps one result through DoubleCheck.
 */
package app.injection;

import app.tethering.TetheringBase;
import app.tethering.UnsupportedTethering;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TetheringBaseProviderFactory implements Factory<TetheringBase> {
  private final ServiceModule factory;

  private final Provider<UnsupportedTethering> provider;

  public TetheringBaseProviderFactory(ServiceModule factory, Provider<UnsupportedTethering> provider) {
    this.factory = factory;
    this.provider = provider;
  }

  @Override
  public TetheringBase get() {
    // No caching here; each get builds through the provider again.
    return provideTetheringBase(factory, provider.get());
  }

  public static TetheringBaseProviderFactory create(ServiceModule factory,
      Provider<UnsupportedTethering> provider) {
    return new TetheringBaseProviderFactory(factory, provider);
  }

  /**
   * Static form of the binding, with the result routed through Preconditions.checkNotNullFromProvides.
   */
  public static TetheringBase provideTetheringBase(ServiceModule instance, UnsupportedTethering tethering) {
    return Preconditions.checkNotNullFromProvides(instance.provideTetheringBase(tethering));
  }
}
