/*
 * Builds DeleteCommandProcessor objects for Dagger: get() resolves the FileAccessChecker provider
 * and passes the result to newInstance, which also works without Dagger.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.utils.FileAccessChecker;

import javax.inject.Provider;

public final class DeleteCommandProcessorFactory implements Factory<DeleteCommandProcessor> {
  private final Provider<FileAccessChecker> storageProvider;

  public DeleteCommandProcessorFactory(Provider<FileAccessChecker> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public DeleteCommandProcessor get() {
    // The provider is queried on every call, so whether processors share a checker depends on how
    // that binding is scoped.
    return newInstance(storageProvider.get());
  }

  public static DeleteCommandProcessorFactory create(Provider<FileAccessChecker> storageProvider) {
    return new DeleteCommandProcessorFactory(storageProvider);
  }

  public static DeleteCommandProcessor newInstance(FileAccessChecker fileAccessChecker) {
    return new DeleteCommandProcessor(fileAccessChecker);
  }
}
