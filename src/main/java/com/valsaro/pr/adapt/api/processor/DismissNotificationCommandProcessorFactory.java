/*
 * Builds DismissNotificationCommandProcessor objects for Dagger, with get() resolving a Context
 * provider and handing the Context to newInstance.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DismissNotificationCommandProcessorFactory implements Factory<DismissNotificationCommandProcessor> {
  private final Provider<Context> contextProvider;

  public DismissNotificationCommandProcessorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DismissNotificationCommandProcessor get() {
    // Each call returns a new processor; the Context itself comes from whatever binding backs the
    // provider.
    return newInstance(contextProvider.get());
  }

  public static DismissNotificationCommandProcessorFactory create(
      Provider<Context> contextProvider) {
    return new DismissNotificationCommandProcessorFactory(contextProvider);
  }

  /**
   * Direct construction path for callers that already hold a Context.
   */
  public static DismissNotificationCommandProcessor newInstance(Context context) {
    return new DismissNotificationCommandProcessor(context);
  }
}
