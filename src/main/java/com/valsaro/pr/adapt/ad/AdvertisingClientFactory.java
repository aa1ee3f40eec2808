/*
 * Supplies AdvertisingClient instances for injection. get() pulls a Context from the stored
 * provider, and newInstance passes it to the AdvertisingClient constructor.
 */
package com.valsaro.pr.adapt.ad;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdvertisingClientFactory implements Factory {
  private final Provider<Context> contextProvider;

  public AdvertisingClientFactory(Provider<Context> paramProvider) {
    contextProvider = paramProvider;
  }

  public static AdvertisingClientFactory create(Provider<Context> paramProvider) {
    return new AdvertisingClientFactory(paramProvider);
  }

  public static AdvertisingClient newInstance(Context paramContext) {
    return new AdvertisingClient(paramContext);
  }

  @Override
  public AdvertisingClient get() {
    // Builds a new client on each call.
    return newInstance(contextProvider.get());
  }
}
