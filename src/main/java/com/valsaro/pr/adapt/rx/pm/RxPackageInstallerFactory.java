package com.valsaro.pr.adapt.rx.pm;

import android.content.Context;

import p3.a_2;

/**
 * Provider-based factory: each get() builds a new RxPackageInstaller from the current provider
 * values.
 */
public final class RxPackageInstallerFactory implements b3.f_2 {
  private final a_2<Context> contextProvider;

  private final a_2<SessionEventDispatcher> dispatcherProvider;

  public RxPackageInstallerFactory(
      a_2<Context> contextProvider, 
      a_2<SessionEventDispatcher> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public RxPackageInstaller get() {
    return newInstance(contextProvider.get(), dispatcherProvider.get());
  }

  public static RxPackageInstallerFactory create(
      a_2<Context> contextProvider, 
      a_2<SessionEventDispatcher> dispatcherProvider) {
    return new RxPackageInstallerFactory(contextProvider, dispatcherProvider);
  }

  /**
   * Creates an installer directly, without going through the providers.
   */
  public static RxPackageInstaller newInstance(Context context, SessionEventDispatcher dispatcher) {
    return new RxPackageInstaller(context, dispatcher);
  }
}
