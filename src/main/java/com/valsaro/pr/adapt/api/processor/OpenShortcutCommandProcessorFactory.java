/*
 * Builds OpenShortcutCommandProcessor objects. The stored providers yield a Context, a
 * SettingsIntentSource and an NfcController, which get() passes through newInstance to the
 * processor constructor, making a new processor per call.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import app.di.context.NfcController;
import app.settings.intents.SettingsIntentSource;
import javax.inject.Provider;

public final class OpenShortcutCommandProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  /**
   * Supplies the SettingsIntentSource passed second; it appears as settingsScreen in newInstance.
   */
  private final Provider<SettingsIntentSource> shortcutRegistryProvider;

  /**
   * Supplies the NfcController passed third; it appears as nfcAdapter in newInstance.
   */
  private final Provider<NfcController> shortcutTargetProvider;

  public OpenShortcutCommandProcessorFactory(Provider<Context> contextProvider,
      Provider<SettingsIntentSource> shortcutRegistryProvider,
      Provider<NfcController> shortcutTargetProvider) {
    this.contextProvider = contextProvider;
    this.shortcutRegistryProvider = shortcutRegistryProvider;
    this.shortcutTargetProvider = shortcutTargetProvider;
  }

  @Override
  public OpenShortcutCommandProcessor get() {
    return newInstance(contextProvider.get(), shortcutRegistryProvider.get(), shortcutTargetProvider.get());
  }

  public static OpenShortcutCommandProcessorFactory create(Provider<Context> contextProvider,
      Provider<SettingsIntentSource> shortcutRegistryProvider,
      Provider<NfcController> shortcutTargetProvider) {
    return new OpenShortcutCommandProcessorFactory(contextProvider, shortcutRegistryProvider, shortcutTargetProvider);
  }

  /**
   * Parameter order must stay context, settings intent source, NFC controller to match the
   * constructor call below.
   */
  public static OpenShortcutCommandProcessor newInstance(Context context,
      SettingsIntentSource settingsScreen, NfcController nfcAdapter) {
    return new OpenShortcutCommandProcessor(context, settingsScreen, nfcAdapter);
  }
}
