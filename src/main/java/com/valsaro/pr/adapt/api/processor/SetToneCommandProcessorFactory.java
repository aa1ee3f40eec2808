/*
 * Builds SetToneCommandProcessor objects from a RingtoneController provider and a
 * FileAccessChecker provider. create only stores the providers. Each get call reads both, then
 * passes the controller first and the checker second to newInstance, which constructs a new
 * processor.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.utils.FileAccessChecker;
import com.valsaro.pr.adapt.utils.RingtoneController;

import javax.inject.Provider;

public final class SetToneCommandProcessorFactory implements Factory {
  private final Provider<RingtoneController> toneProvider;

  /**
   * Supplies the FileAccessChecker that becomes the processor's second constructor argument.
   */
  private final Provider<FileAccessChecker> audioProvider;

  public SetToneCommandProcessorFactory(Provider<RingtoneController> toneProvider,
      Provider<FileAccessChecker> audioProvider) {
    this.toneProvider = toneProvider;
    this.audioProvider = audioProvider;
  }

  public static SetToneCommandProcessorFactory create(Provider<RingtoneController> toneProvider,
      Provider<FileAccessChecker> audioProvider) {
    return new SetToneCommandProcessorFactory(toneProvider, audioProvider);
  }

  public static SetToneCommandProcessor newInstance(RingtoneController tone,
      FileAccessChecker audio) {
    return new SetToneCommandProcessor(tone, audio);
  }

  @Override
  public SetToneCommandProcessor get() {
    return newInstance(toneProvider.get(), audioProvider.get());
  }
}
