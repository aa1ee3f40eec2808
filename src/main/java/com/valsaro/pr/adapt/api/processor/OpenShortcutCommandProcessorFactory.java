package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import b3.f_2;

import app.di.context.NfcController;
import app.settings.intents.SettingsIntentSource;
import p3.a_2;

/**
 * Creates an OpenShortcutCommandProcessor per get() call; shortcutRegistryProvider supplies
 * SettingsIntentSource and shortcutTargetProvider supplies NfcController.
 */
public final class OpenShortcutCommandProcessorFactory implements f_2 {
  private final a_2<Context> contextProvider;

  private final a_2<SettingsIntentSource> shortcutRegistryProvider;

  private final a_2<NfcController> shortcutTargetProvider;

  public OpenShortcutCommandProcessorFactory(a_2<Context> contextProvider,
      a_2<SettingsIntentSource> shortcutRegistryProvider,
      a_2<NfcController> shortcutTargetProvider) {
    this.contextProvider = contextProvider;
    this.shortcutRegistryProvider = shortcutRegistryProvider;
    this.shortcutTargetProvider = shortcutTargetProvider;
  }

  @Override
  public OpenShortcutCommandProcessor get() {
    // Order is context, settings intent source, NFC controller, matching newInstance and the
    // processor constructor.
    return newInstance(contextProvider.get(), shortcutRegistryProvider.get(), shortcutTargetProvider.get());
  }

  public static OpenShortcutCommandProcessorFactory create(a_2<Context> contextProvider,
      a_2<SettingsIntentSource> shortcutRegistryProvider,
      a_2<NfcController> shortcutTargetProvider) {
    return new OpenShortcutCommandProcessorFactory(contextProvider, shortcutRegistryProvider, shortcutTargetProvider);
  }

  public static OpenShortcutCommandProcessor newInstance(Context context,
      SettingsIntentSource settingsScreen, NfcController nfcAdapter) {
    return new OpenShortcutCommandProcessor(context, settingsScreen, nfcAdapter);
  }
}
