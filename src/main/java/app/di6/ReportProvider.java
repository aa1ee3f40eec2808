/*
 * Turns a provider of WifiTetheringLegacy into one of TetheringBase. get fetches the tethering
 * object and passes it through TypeBridge, which returns it unchanged but typed as the base. No
 * caching happens here; AppComponent wraps this in DoubleCheck.
 */
package app.di6;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.tethering.TetheringBase;
import app.tethering.WifiTetheringLegacy;

public final class ReportProvider implements Factory {
  private final TypeBridge module;

  private final Provider<WifiTetheringLegacy> provider;

  public ReportProvider(TypeBridge module, Provider<WifiTetheringLegacy> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static ReportProvider create(TypeBridge module, Provider<WifiTetheringLegacy> provider) {
    return new ReportProvider(module, provider);
  }

  /**
   * Fails with NullPointerException only for a null input, because the upcast never alters its
   * argument.
   */
  public static TetheringBase provide(TypeBridge module, WifiTetheringLegacy wifiTetheringLegacy) {
    return Preconditions.checkNotNullFromProvides(module.upcastConfig(wifiTetheringLegacy));
  }

  @Override
  public TetheringBase get() {
    return provide(module, provider.get());
  }
}
