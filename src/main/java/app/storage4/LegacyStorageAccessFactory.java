/*
 * Dagger factory for LegacyStorageAccess. It holds providers for the Context, the StorageLookup
 * and the FileSystem, and on each get call it pulls one value from each and builds a fresh
 * instance.
 */
package app.storage4;

import app.storage2.StorageLookup;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

import io.streams.FileSystem;

public final class LegacyStorageAccessFactory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<StorageLookup> volumeManagerProvider;

  private final Provider<FileSystem> fileOpsProvider;

  public LegacyStorageAccessFactory(
      Provider<Context> contextProvider,
      Provider<StorageLookup> volumeManagerProvider,
      Provider<FileSystem> fileOpsProvider) {
    this.contextProvider = contextProvider;
    this.volumeManagerProvider = volumeManagerProvider;
    this.fileOpsProvider = fileOpsProvider;
  }

  @Override
  public LegacyStorageAccess get() {
    return newInstance(contextProvider.get(), volumeManagerProvider.get(), fileOpsProvider.get());
  }

  public static LegacyStorageAccessFactory create(
      Provider<Context> contextProvider,
      Provider<StorageLookup> volumeManagerProvider,
      Provider<FileSystem> fileOpsProvider) {
    return new LegacyStorageAccessFactory(contextProvider, volumeManagerProvider, fileOpsProvider);
  }

  /**
   * Static entry point shared by get and direct callers. It is the public way to reach the
   * package-private LegacyStorageAccess constructor from outside app.storage4.
   */
  public static LegacyStorageAccess newInstance(
      Context context, StorageLookup volumeManager, FileSystem fileOps) {
    return new LegacyStorageAccess(context, volumeManager, fileOps);
  }
}
