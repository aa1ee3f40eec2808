/*
 * Builds a GetNotificationStatusCommandProcessor from a Context supplied by a provider. create
 * just stores the provider. Each later get call reads the Context and constructs a new processor
 * through newInstance, which can also be called directly with a Context.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetNotificationStatusCommandProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  public GetNotificationStatusCommandProcessorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static GetNotificationStatusCommandProcessorFactory create(
      Provider<Context> contextProvider) {
    return new GetNotificationStatusCommandProcessorFactory(contextProvider);
  }

  public static GetNotificationStatusCommandProcessor newInstance(Context context) {
    return new GetNotificationStatusCommandProcessor(context);
  }

  @Override
  public GetNotificationStatusCommandProcessor get() {
    return newInstance(contextProvider.get());
  }
}
