/*
 * Dagger factory that builds an RxPackageInstaller from a Context provider and a
 * SessionEventDispatcher provider. get resolves both providers on every call and returns a new
 * installer each time. newInstance does the same from ready values, and create only wraps the
 * providers.
 */
package com.valsaro.pr.adapt.rx.pm;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class RxPackageInstallerFactory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<SessionEventDispatcher> dispatcherProvider;

  public RxPackageInstallerFactory(
      Provider<Context> contextProvider, 
      Provider<SessionEventDispatcher> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public RxPackageInstaller get() {
    return newInstance(contextProvider.get(), dispatcherProvider.get());
  }

  public static RxPackageInstallerFactory create(
      Provider<Context> contextProvider, 
      Provider<SessionEventDispatcher> dispatcherProvider) {
    return new RxPackageInstallerFactory(contextProvider, dispatcherProvider);
  }

  public static RxPackageInstaller newInstance(Context context, SessionEventDispatcher dispatcher) {
    return new RxPackageInstaller(context, dispatcher);
  }
}
