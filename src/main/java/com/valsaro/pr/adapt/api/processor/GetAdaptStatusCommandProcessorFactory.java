/*
 * Creates GetAdaptStatusCommandProcessor objects for Dagger from six providers: a Context, a
 * Deployment, a SystemInfoReport, a UsageStatsQuery, a NetworkStateController and a LogManager.
 * The constructor and create store the providers without resolving them. get() resolves all six
 * per call and passes them through newInstance, whose parameters line up position by position with
 * the processor constructor. The factory keeps no other state.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.SystemInfoReport;
import com.valsaro.pr.adapt.data.Deployment;
import com.valsaro.pr.adapt.integrator.UsageStatsQuery;
import com.valsaro.pr.adapt.network.NetworkStateController;
import com.valsaro.pr.adapt.utils.log.LogManager;

import javax.inject.Provider;

public final class GetAdaptStatusCommandProcessorFactory implements Factory<GetAdaptStatusCommandProcessor> {
  private final Provider<Context> contextProvider;

  private final Provider<Deployment> deploymentProvider;

  /**
   * Supplies the SystemInfoReport, passed third to the processor.
   */
  private final Provider<SystemInfoReport> adaptProvider;

  /**
   * Supplies the UsageStatsQuery, passed fourth to the processor.
   */
  private final Provider<UsageStatsQuery> integratorProvider;

  private final Provider<NetworkStateController> networkProvider;

  private final Provider<LogManager> logProvider;

  public GetAdaptStatusCommandProcessorFactory(Provider<Context> contextProvider,
      Provider<Deployment> deploymentProvider, Provider<SystemInfoReport> adaptProvider,
      Provider<UsageStatsQuery> integratorProvider,
      Provider<NetworkStateController> networkProvider, Provider<LogManager> logProvider) {
    this.contextProvider = contextProvider;
    this.deploymentProvider = deploymentProvider;
    this.adaptProvider = adaptProvider;
    this.integratorProvider = integratorProvider;
    this.networkProvider = networkProvider;
    this.logProvider = logProvider;
  }

  @Override
  public GetAdaptStatusCommandProcessor get() {
    // Providers resolve left to right; if one throws, the later ones are never asked and no
    // processor is built.
    return newInstance(contextProvider.get(), deploymentProvider.get(), adaptProvider.get(), integratorProvider.get(), networkProvider.get(), logProvider.get());
  }

  public static GetAdaptStatusCommandProcessorFactory create(
      Provider<Context> contextProvider, Provider<Deployment> deploymentProvider,
      Provider<SystemInfoReport> adaptProvider, Provider<UsageStatsQuery> integratorProvider,
      Provider<NetworkStateController> networkProvider, Provider<LogManager> logProvider) {
    return new GetAdaptStatusCommandProcessorFactory(contextProvider, deploymentProvider, adaptProvider, integratorProvider, networkProvider, logProvider);
  }

  /**
   * Usable without Dagger when all six collaborators are already at hand.
   */
  public static GetAdaptStatusCommandProcessor newInstance(Context context, Deployment deployment,
      SystemInfoReport systemInfoReport, UsageStatsQuery usageStatsQuery,
      NetworkStateController networkStateController, LogManager logManager) {
    return new GetAdaptStatusCommandProcessor(context, deployment, systemInfoReport, usageStatsQuery, networkStateController, logManager);
  }
}
