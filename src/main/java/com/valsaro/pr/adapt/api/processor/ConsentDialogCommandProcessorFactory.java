/*
 * Supplies ConsentDialogCommandProcessor objects. The three providers are kept from construction,
 * and get() draws a Context, a Deployment and a DialogQueue from them in that order. It then
 * passes them to newInstance, which forwards them to the processor constructor. create is a static
 * equivalent of the constructor.
 */
package com.valsaro.pr.adapt.api.processor;

import android.content.Context;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.data.Deployment;
import com.valsaro.pr.adapt.gui.dialog.DialogQueue;
import javax.inject.Provider;

public final class ConsentDialogCommandProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<Deployment> deploymentProvider;

  private final Provider<DialogQueue> dialogQueueProvider;

  public ConsentDialogCommandProcessorFactory(Provider<Context> contextProvider,
      Provider<Deployment> deploymentProvider, Provider<DialogQueue> dialogQueueProvider) {
    this.contextProvider = contextProvider;
    this.deploymentProvider = deploymentProvider;
    this.dialogQueueProvider = dialogQueueProvider;
  }

  @Override
  public ConsentDialogCommandProcessor get() {
    // Java evaluates these arguments left to right, so the providers are queried in
    // constructor-parameter order. A new processor is made on each call.
    return newInstance(contextProvider.get(), deploymentProvider.get(), dialogQueueProvider.get());
  }

  public static ConsentDialogCommandProcessorFactory create(Provider<Context> contextProvider,
      Provider<Deployment> deploymentProvider, Provider<DialogQueue> dialogQueueProvider) {
    return new ConsentDialogCommandProcessorFactory(contextProvider, deploymentProvider, dialogQueueProvider);
  }

  /**
   * Lets callers that already hold the three dependencies build a processor without going through
   * providers.
   */
  public static ConsentDialogCommandProcessor newInstance(Context context,
      Deployment deployment, DialogQueue dialogQueue) {
    return new ConsentDialogCommandProcessor(context, deployment, dialogQueue);
  }
}
