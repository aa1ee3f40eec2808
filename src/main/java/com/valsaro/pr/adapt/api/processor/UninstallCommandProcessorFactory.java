package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import b3.f_2;

import com.valsaro.pr.adapt.appmanager.AppManager;
import com.valsaro.pr.adapt.appmanager.UpdateManager;
import com.valsaro.pr.adapt.gui.dialog.UninstallResultDispatcher;
import p3.a_2;

/**
 * Creates an UninstallCommandProcessor per get() call from four providers that are only read
 * inside get(), not in the constructor.
 */
public final class UninstallCommandProcessorFactory implements f_2 {
  private final a_2<Context> contextProvider;

  private final a_2<AppManager> appManagerProvider;

  private final a_2<UpdateManager> updateManagerProvider;

  private final a_2<UninstallResultDispatcher> dialogHelperProvider;

  public UninstallCommandProcessorFactory(a_2<Context> contextProvider,
      a_2<AppManager> appManagerProvider, a_2<UpdateManager> updateManagerProvider,
      a_2<UninstallResultDispatcher> dialogHelperProvider) {
    this.contextProvider = contextProvider;
    this.appManagerProvider = appManagerProvider;
    this.updateManagerProvider = updateManagerProvider;
    this.dialogHelperProvider = dialogHelperProvider;
  }

  @Override
  public UninstallCommandProcessor get() {
    // Order is context, app manager, update manager, result dispatcher; the field named
    // dialogHelperProvider supplies the UninstallResultDispatcher.
    return newInstance(contextProvider.get(), appManagerProvider.get(), updateManagerProvider.get(), dialogHelperProvider.get());
  }

  public static UninstallCommandProcessorFactory create(a_2<Context> contextProvider,
      a_2<AppManager> appManagerProvider, a_2<UpdateManager> updateManagerProvider,
      a_2<UninstallResultDispatcher> dialogHelperProvider) {
    return new UninstallCommandProcessorFactory(contextProvider, appManagerProvider, updateManagerProvider, dialogHelperProvider);
  }

  /**
   * Direct construction path for callers that already hold all four dependencies, skipping the
   * providers.
   */
  public static UninstallCommandProcessor newInstance(Context context, AppManager appManager,
      UpdateManager updateManager, UninstallResultDispatcher dialogHelper) {
    return new UninstallCommandProcessor(context, appManager, updateManager, dialogHelper);
  }
}
