/*
 * Creates DialogCommandProcessor objects for Dagger from an Android Context, a DialogQueue and an
 * ActionDispatcher. get() resolves the three providers and passes them to newInstance in that
 * order. create and the constructor only store the providers, so nothing is resolved until get()
 * runs.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import action.ActionDispatcher;

import com.valsaro.pr.adapt.gui.dialog.DialogQueue;

import javax.inject.Provider;

public final class DialogCommandProcessorFactory implements Factory<DialogCommandProcessor> {
  private final Provider<Context> contextProvider;

  private final Provider<DialogQueue> dialogQueueProvider;

  /**
   * Provides the ActionDispatcher that newInstance passes to the processor as its third argument.
   */
  private final Provider<ActionDispatcher> dialogProvider;

  public DialogCommandProcessorFactory(Provider<Context> contextProvider,
      Provider<DialogQueue> dialogQueueProvider, Provider<ActionDispatcher> dialogProvider) {
    this.contextProvider = contextProvider;
    this.dialogQueueProvider = dialogQueueProvider;
    this.dialogProvider = dialogProvider;
  }

  @Override
  public DialogCommandProcessor get() {
    // A fresh processor is built on every call; only the providers' bindings decide whether the
    // queue or dispatcher is shared.
    return newInstance(contextProvider.get(), dialogQueueProvider.get(), dialogProvider.get());
  }

  public static DialogCommandProcessorFactory create(Provider<Context> contextProvider,
      Provider<DialogQueue> dialogQueueProvider, Provider<ActionDispatcher> dialogProvider) {
    return new DialogCommandProcessorFactory(contextProvider, dialogQueueProvider, dialogProvider);
  }

  public static DialogCommandProcessor newInstance(Context context, DialogQueue queue,
      ActionDispatcher manager) {
    return new DialogCommandProcessor(context, queue, manager);
  }
}
