/*
 * Builds DeferredInstructionQueue objects for dependency injection. The three providers are stored
 * here, and each get call pulls a Context, a DeviceState and a ProcessingManager from them and
 * passes them to newInstance, so every call returns a new queue. Code that already holds the three
 * objects can call newInstance directly.
 */
package com.valsaro.pr.adapt.api;

import android.content.Context;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.data.instruction.ProcessingManager;
import com.valsaro.pr.adapt.utils.DeviceState;

import javax.inject.Provider;

public final class CommandProcessorFactory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<DeviceState> utilsProvider;

  private final Provider<ProcessingManager> instructionDataProvider;

  public CommandProcessorFactory(Provider<Context> contextProvider,
      Provider<DeviceState> utilsProvider,
      Provider<ProcessingManager> instructionDataProvider) {
    this.contextProvider = contextProvider;
    this.utilsProvider = utilsProvider;
    this.instructionDataProvider = instructionDataProvider;
  }

  public static CommandProcessorFactory create(Provider<Context> contextProvider,
      Provider<DeviceState> utilsProvider,
      Provider<ProcessingManager> instructionDataProvider) {
    return new CommandProcessorFactory(contextProvider, utilsProvider, instructionDataProvider);
  }

  /**
   * The parameters are in the same order as the DeferredInstructionQueue constructor, and the
   * method forwards them unchanged, so keep the two in step if either changes.
   */
  public static DeferredInstructionQueue newInstance(Context context, DeviceState utils,
      ProcessingManager instructionData) {
    return new DeferredInstructionQueue(context, utils, instructionData);
  }

  @Override
  public DeferredInstructionQueue get() {
    return newInstance(contextProvider.get(), utilsProvider.get(), instructionDataProvider.get());
  }
}
