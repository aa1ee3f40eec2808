/*
 * Dagger-style factory that builds a GetAppStatsCommandProcessor around a UsageStatsQuery. get
 * pulls the query from its provider on every call and passes it to newInstance, so each call
 * yields a new processor. newInstance can be used directly when a UsageStatsQuery is already at
 * hand.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.integrator.UsageStatsQuery;

import javax.inject.Provider;

public final class GetAppStatsCommandProcessorFactory implements Factory {
  private final Provider<UsageStatsQuery> appStatsProvider;

  public GetAppStatsCommandProcessorFactory(Provider<UsageStatsQuery> appStatsProvider) {
    this.appStatsProvider = appStatsProvider;
  }

  public static GetAppStatsCommandProcessorFactory create(
      Provider<UsageStatsQuery> appStatsProvider) {
    return new GetAppStatsCommandProcessorFactory(appStatsProvider);
  }

  public static GetAppStatsCommandProcessor newInstance(UsageStatsQuery appStats) {
    return new GetAppStatsCommandProcessor(appStats);
  }

  @Override
  public GetAppStatsCommandProcessor get() {
    return newInstance(appStatsProvider.get());
  }
}
