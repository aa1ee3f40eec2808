/*
 * Builds VoLteManager instances for dependency injection. get pulls a fresh value from each of the
 * three providers and passes them to provideManager, so every get call creates a new manager.
 * create wraps the providers, and provideManager can also be called directly with ready values.
 */
package app.volte;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;
import app.services.DeviceDetector;

public final class VoLteManagerFactory implements Factory<VoLteManager> {
  private final Provider<Context> contextProvider;

  private final Provider<DeviceDetector> settingsProvider;

  private final Provider<VolteApiSelector> apiProvider;

  public VoLteManagerFactory(
      Provider<Context> contextProvider,
      Provider<DeviceDetector> settingsProvider,
      Provider<VolteApiSelector> apiProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public VoLteManager get() {
    return provideManager(contextProvider.get(), settingsProvider.get(), apiProvider.get());
  }

  public static VoLteManagerFactory create(
      Provider<Context> contextProvider,
      Provider<DeviceDetector> settingsProvider,
      Provider<VolteApiSelector> apiProvider) {
    return new VoLteManagerFactory(contextProvider, settingsProvider, apiProvider);
  }

  public static VoLteManager provideManager(
      Context context, DeviceDetector settingsProvider, VolteApiSelector apiProvider) {
    return new VoLteManager(context, settingsProvider, apiProvider);
  }
}
