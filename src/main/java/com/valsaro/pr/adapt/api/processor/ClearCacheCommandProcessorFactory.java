/*
 * Builds ClearCacheCommandProcessor objects for dependency injection. get() pulls a CacheManager
 * from the stored provider and hands it to newInstance, which calls the processor constructor.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import app.storage4.CacheManager;
import javax.inject.Provider;

public final class ClearCacheCommandProcessorFactory implements Factory {
  private final Provider<CacheManager> cacheManagerProvider;

  public ClearCacheCommandProcessorFactory(Provider<CacheManager> cacheManagerProvider) {
    this.cacheManagerProvider = cacheManagerProvider;
  }

  @Override
  public ClearCacheCommandProcessor get() {
    // The provider is asked again on every call, so each call yields a new processor. Whether the
    // CacheManager itself is shared depends on that provider.
    return newInstance(cacheManagerProvider.get());
  }

  public static ClearCacheCommandProcessorFactory create(
      Provider<CacheManager> cacheManagerProvider) {
    return new ClearCacheCommandProcessorFactory(cacheManagerProvider);
  }

  public static ClearCacheCommandProcessor newInstance(CacheManager cacheManager) {
    return new ClearCacheCommandProcessor(cacheManager);
  }
}
