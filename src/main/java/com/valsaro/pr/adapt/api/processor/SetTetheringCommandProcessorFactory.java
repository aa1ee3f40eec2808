/*
 * Builds SetTetheringCommandProcessor objects for Dagger from four providers: a Context, a
 * DeviceManager, a SystemSettings and a TetheringController. The constructor and create only store
 * them. get() resolves all four on each call and passes them through newInstance, which forwards
 * them in the same order to the processor constructor.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.android.settings.SystemSettings;
import com.valsaro.pr.adapt.network.TetheringController;

import providers.DeviceManager;

import javax.inject.Provider;

public final class SetTetheringCommandProcessorFactory implements Factory<SetTetheringCommandProcessor> {
  private final Provider<Context> contextProvider;

  /**
   * Supplies the DeviceManager, passed second to the processor.
   */
  private final Provider<DeviceManager> tetheringManagerProvider;

  private final Provider<SystemSettings> settingsProvider;

  /**
   * Supplies the TetheringController, passed last to the processor.
   */
  private final Provider<TetheringController> tetheringProvider;

  public SetTetheringCommandProcessorFactory(Provider<Context> contextProvider,
      Provider<DeviceManager> tetheringManagerProvider,
      Provider<SystemSettings> settingsProvider,
      Provider<TetheringController> tetheringProvider) {
    this.contextProvider = contextProvider;
    this.tetheringManagerProvider = tetheringManagerProvider;
    this.settingsProvider = settingsProvider;
    this.tetheringProvider = tetheringProvider;
  }

  @Override
  public SetTetheringCommandProcessor get() {
    // Providers resolve left to right, so a failure in one means no processor is built and later
    // providers are not asked.
    return newInstance(contextProvider.get(), tetheringManagerProvider.get(), settingsProvider.get(), tetheringProvider.get());
  }

  public static SetTetheringCommandProcessorFactory create(Provider<Context> contextProvider,
      Provider<DeviceManager> tetheringManagerProvider,
      Provider<SystemSettings> settingsProvider,
      Provider<TetheringController> tetheringProvider) {
    return new SetTetheringCommandProcessorFactory(contextProvider, tetheringManagerProvider, settingsProvider, tetheringProvider);
  }

  /**
   * Usable without Dagger when all four collaborators are at hand.
   */
  public static SetTetheringCommandProcessor newInstance(Context context,
      DeviceManager tetheringManager, SystemSettings settings,
      TetheringController tethering) {
    return new SetTetheringCommandProcessor(context, tetheringManager, settings, tethering);
  }
}
