/*
 * Dagger factory for ProcVersionInfo. Each get() resolves the FileSystem provider again and
 * returns a new instance, so every result starts with its own empty cache.
 */
package app.kernel;

import dagger.internal.Factory;

import io.streams.FileSystem;

import javax.inject.Provider;

public final class ProcVersionInfoFactory implements Factory<ProcVersionInfo> {
  private final Provider<FileSystem> provider;

  public ProcVersionInfoFactory(Provider<FileSystem> provider) {
    this.provider = provider;
  }

  @Override
  public ProcVersionInfo get() {
    return newInstance(provider.get());
  }

  public static ProcVersionInfoFactory create(Provider<FileSystem> provider) {
    return new ProcVersionInfoFactory(provider);
  }

  public static ProcVersionInfo newInstance(FileSystem fileSystem) {
    return new ProcVersionInfo(fileSystem);
  }
}
