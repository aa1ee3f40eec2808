/*
 * Supplies the FileSystem binding from the module's createDefaultConfig(), rejecting null; the
 * component caches it, so getStore and every EncryptedSourceFactory share one FileSystem.
 */
package app.di8;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.streams.FileSystem;

public final class StoreProvider implements Factory<FileSystem> {
  private final AppModule component;

  public StoreProvider(AppModule component) {
    this.component = component;
  }

  @Override
  public FileSystem get() {
    return provideStore(component);
  }

  public static StoreProvider create(AppModule component) {
    return new StoreProvider(component);
  }

  public static FileSystem provideStore(AppModule component) {
    return Preconditions.checkNotNullFromProvides(component.createDefaultConfig());
  }
}
