package app.storage4;

import app.storage2.StorageLookup;

import android.content.Context;

import b3.f_2;
import p3.a_2;

import io.streams.FileSystem;

/**
 * Generated provider building a new LegacyStorageAccess per get from context, volume lookup and
 * file ops providers.
 */
public final class LegacyStorageAccessFactory implements f_2 {
  private final a_2<Context> contextProvider;

  private final a_2<StorageLookup> volumeManagerProvider;

  private final a_2<FileSystem> fileOpsProvider;

  public LegacyStorageAccessFactory(
      a_2<Context> contextProvider,
      a_2<StorageLookup> volumeManagerProvider,
      a_2<FileSystem> fileOpsProvider) {
    this.contextProvider = contextProvider;
    this.volumeManagerProvider = volumeManagerProvider;
    this.fileOpsProvider = fileOpsProvider;
  }

  @Override
  public LegacyStorageAccess get() {
    // Providers are read on every call, so each instance gets current dependencies.
    return newInstance(contextProvider.get(), volumeManagerProvider.get(), fileOpsProvider.get());
  }

  public static LegacyStorageAccessFactory create(
      a_2<Context> contextProvider,
      a_2<StorageLookup> volumeManagerProvider,
      a_2<FileSystem> fileOpsProvider) {
    return new LegacyStorageAccessFactory(contextProvider, volumeManagerProvider, fileOpsProvider);
  }

  public static LegacyStorageAccess newInstance(
      Context context, StorageLookup volumeManager, FileSystem fileOps) {
    return new LegacyStorageAccess(context, volumeManager, fileOps);
  }
}
