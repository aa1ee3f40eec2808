/*
 * Dagger factory for ScopedStorageAccess. It holds providers for the Context, the StorageLookup
 * and the FileSystem, and on each get call it pulls one value from each and builds a fresh
 * instance.
 */
package app.storage4;

import app.storage2.StorageLookup;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

import io.streams.FileSystem;

public final class ScopedStorageAccessFactory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<StorageLookup> volumeManagerProvider;

  private final Provider<FileSystem> fileOpsProvider;

  public ScopedStorageAccessFactory(
      Provider<Context> contextProvider,
      Provider<StorageLookup> volumeManagerProvider,
      Provider<FileSystem> fileOpsProvider) {
    this.contextProvider = contextProvider;
    this.volumeManagerProvider = volumeManagerProvider;
    this.fileOpsProvider = fileOpsProvider;
  }

  @Override
  public ScopedStorageAccess get() {
    return newInstance(contextProvider.get(), volumeManagerProvider.get(), fileOpsProvider.get());
  }

  public static ScopedStorageAccessFactory create(
      Provider<Context> contextProvider,
      Provider<StorageLookup> volumeManagerProvider,
      Provider<FileSystem> fileOpsProvider) {
    return new ScopedStorageAccessFactory(contextProvider, volumeManagerProvider, fileOpsProvider);
  }

  /**
   * Static entry point shared by get and direct callers. It is the public way to reach the
   * package-private ScopedStorageAccess constructor from outside app.storage4.
   */
  public static ScopedStorageAccess newInstance(
      Context context, StorageLookup volumeManager, FileSystem fileOps) {
    return new ScopedStorageAccess(context, volumeManager, fileOps);
  }
}
