/*
 * Hands out a WifiTetheringApi24 as TetheringBase. get pulls one from the wrapped provider, and
 * provideReport widens it with asReport and null-checks it.
 */
package app.di.primary;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.tethering.TetheringBase;
import app.tethering.WifiTetheringApi24;

public final class ReportProviderFactory implements Factory<TetheringBase> {
  private final BindingsModule module;

  private final Provider<WifiTetheringApi24> provider;

  public ReportProviderFactory(BindingsModule module, Provider<WifiTetheringApi24> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static ReportProviderFactory create(BindingsModule module,
      Provider<WifiTetheringApi24> provider) {
    return new ReportProviderFactory(module, provider);
  }

  /**
   * Static, so callers can apply the binding directly; a null result makes
   * checkNotNullFromProvides throw NullPointerException instead of returning.
   */
  public static TetheringBase provideReport(BindingsModule instance, WifiTetheringApi24 report) {
    TetheringBase reports = instance.asReport(report);
    return Preconditions.checkNotNullFromProvides(reports);
  }

  @Override
  public TetheringBase get() {
    return provideReport(module, provider.get());
  }
}
