package app.storage4;

import app.storage2.StorageLookup;

import android.content.Context;

import b3.f_2;
import p3.a_2;

import io.streams.FileSystem;

/**
 * Generated provider building a new ScopedStorageAccess per get from its three providers.
 */
public final class ScopedStorageAccessFactory implements f_2 {
  private final a_2<Context> contextProvider;

  private final a_2<StorageLookup> volumeManagerProvider;

  private final a_2<FileSystem> fileOpsProvider;

  public ScopedStorageAccessFactory(
      a_2<Context> contextProvider,
      a_2<StorageLookup> volumeManagerProvider,
      a_2<FileSystem> fileOpsProvider) {
    this.contextProvider = contextProvider;
    this.volumeManagerProvider = volumeManagerProvider;
    this.fileOpsProvider = fileOpsProvider;
  }

  @Override
  public ScopedStorageAccess get() {
    // Each call pulls current provider values and returns an unshared instance.
    return newInstance(contextProvider.get(), volumeManagerProvider.get(), fileOpsProvider.get());
  }

  public static ScopedStorageAccessFactory create(
      a_2<Context> contextProvider,
      a_2<StorageLookup> volumeManagerProvider,
      a_2<FileSystem> fileOpsProvider) {
    return new ScopedStorageAccessFactory(contextProvider, volumeManagerProvider, fileOpsProvider);
  }

  public static ScopedStorageAccess newInstance(
      Context context, StorageLookup volumeManager, FileSystem fileOps) {
    return new ScopedStorageAccess(context, volumeManager, fileOps);
  }
}
