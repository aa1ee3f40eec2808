/*
 * Builds UninstallCommandProcessor objects from four providers: Context, AppManager, UpdateManager
 * and UninstallResultDispatcher. get() queries them in that order and passes the results through
 * newInstance to the processor constructor, producing a new processor on each call. create is a
 * static equivalent of the constructor.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.appmanager.AppManager;
import com.valsaro.pr.adapt.appmanager.UpdateManager;
import com.valsaro.pr.adapt.gui.dialog.UninstallResultDispatcher;
import javax.inject.Provider;

public final class UninstallCommandProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<AppManager> appManagerProvider;

  private final Provider<UpdateManager> updateManagerProvider;

  /**
   * Supplies the UninstallResultDispatcher passed as the fourth constructor argument; the field is
   * named dialogHelperProvider.
   */
  private final Provider<UninstallResultDispatcher> dialogHelperProvider;

  public UninstallCommandProcessorFactory(Provider<Context> contextProvider,
      Provider<AppManager> appManagerProvider, Provider<UpdateManager> updateManagerProvider,
      Provider<UninstallResultDispatcher> dialogHelperProvider) {
    this.contextProvider = contextProvider;
    this.appManagerProvider = appManagerProvider;
    this.updateManagerProvider = updateManagerProvider;
    this.dialogHelperProvider = dialogHelperProvider;
  }

  @Override
  public UninstallCommandProcessor get() {
    // Java evaluates these arguments left to right, so the providers are asked in
    // constructor-parameter order.
    return newInstance(contextProvider.get(), appManagerProvider.get(), updateManagerProvider.get(), dialogHelperProvider.get());
  }

  public static UninstallCommandProcessorFactory create(Provider<Context> contextProvider,
      Provider<AppManager> appManagerProvider, Provider<UpdateManager> updateManagerProvider,
      Provider<UninstallResultDispatcher> dialogHelperProvider) {
    return new UninstallCommandProcessorFactory(contextProvider, appManagerProvider, updateManagerProvider, dialogHelperProvider);
  }

  /**
   * Lets callers that already hold all four dependencies build a processor without providers; the
   * order must match the constructor.
   */
  public static UninstallCommandProcessor newInstance(Context context, AppManager appManager,
      UpdateManager updateManager, UninstallResultDispatcher dialogHelper) {
    return new UninstallCommandProcessor(context, appManager, updateManager, dialogHelper);
  }
}
