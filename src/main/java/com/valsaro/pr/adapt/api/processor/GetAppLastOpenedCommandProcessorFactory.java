/*
 * Builds GetAppLastOpenedCommandProcessor objects for Dagger from a UsageStatsQuery provider;
 * get() resolves it per call and newInstance wraps it in a new processor.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.integrator.UsageStatsQuery;

import javax.inject.Provider;

public final class GetAppLastOpenedCommandProcessorFactory implements Factory<GetAppLastOpenedCommandProcessor> {
  private final Provider<UsageStatsQuery> integratorProvider;

  public GetAppLastOpenedCommandProcessorFactory(
      Provider<UsageStatsQuery> integratorProvider) {
    this.integratorProvider = integratorProvider;
  }

  @Override
  public GetAppLastOpenedCommandProcessor get() {
    // The factory caches nothing, so each call yields a separate processor around whatever the
    // provider returns.
    return newInstance(integratorProvider.get());
  }

  public static GetAppLastOpenedCommandProcessorFactory create(
      Provider<UsageStatsQuery> integratorProvider) {
    return new GetAppLastOpenedCommandProcessorFactory(integratorProvider);
  }

  /**
   * Direct path for callers holding a UsageStatsQuery.
   */
  public static GetAppLastOpenedCommandProcessor newInstance(UsageStatsQuery integrator) {
    return new GetAppLastOpenedCommandProcessor(integrator);
  }
}
