package com.valsaro.pr.adapt.api.processor;

import b3.f_2;

import com.valsaro.pr.adapt.integrator.UsageStatsQuery;

import p3.a_2;

/**
 * Builds a GetAppStatsCommandProcessor around a UsageStatsQuery.
 */
public final class GetAppStatsCommandProcessorFactory implements f_2 {
  private final a_2<UsageStatsQuery> appStatsProvider;

  public GetAppStatsCommandProcessorFactory(a_2<UsageStatsQuery> appStatsProvider) {
    this.appStatsProvider = appStatsProvider;
  }

  public static GetAppStatsCommandProcessorFactory create(
      a_2<UsageStatsQuery> appStatsProvider) {
    return new GetAppStatsCommandProcessorFactory(appStatsProvider);
  }

  public static GetAppStatsCommandProcessor newInstance(UsageStatsQuery appStats) {
    return new GetAppStatsCommandProcessor(appStats);
  }

  /**
   * Each call creates a new processor from the provider's current value.
   */
  @Override
  public GetAppStatsCommandProcessor get() {
    return newInstance(appStatsProvider.get());
  }
}
