/*
 * Hands out a WifiTetheringApi24 as TetheringBase. get resolves the source from the wrapped
 * provider, and provideReport widens it through SecondaryBindingsModule.asReport and null-checks
 * it. The factory holds no instance, and the static create builds it from just the module and the
 * provider.
 */
package app.di.secondary;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.tethering.TetheringBase;
import app.tethering.WifiTetheringApi24;

public final class SecondaryReportProviderFactory implements Factory<TetheringBase> {
  private final SecondaryBindingsModule module;

  private final Provider<WifiTetheringApi24> provider;

  public SecondaryReportProviderFactory(SecondaryBindingsModule module,
      Provider<WifiTetheringApi24> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static SecondaryReportProviderFactory create(SecondaryBindingsModule module,
      Provider<WifiTetheringApi24> provider) {
    return new SecondaryReportProviderFactory(module, provider);
  }

  /**
   * Each call resolves a fresh value from the provider; caching comes from the DoubleCheck.provider wrapper in
   * the component.
   */
  public static TetheringBase provideReport(SecondaryBindingsModule instance,
      WifiTetheringApi24 report) {
    TetheringBase reports = instance.asReport(report);
    return Preconditions.checkNotNullFromProvides(reports);
  }

  @Override
  public TetheringBase get() {
    // The provider is consulted before the module, so a failure in building the tethering source
    // surfaces here before any widening happens.
    return provideReport(module, provider.get());
  }
}
