/*
 * Dagger factory for ExternalMediaStore that holds three providers: one for the Context, one for
 * the FileSystem and one for the StorageAccess. On each get call it pulls one value from each
 * provider and builds a new store from them.
 */
package app.storage4;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

import io.streams.FileSystem;

public final class ExternalMediaStoreFactory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<FileSystem> fileOpsProvider;

  private final Provider<StorageAccess> storageAccessProvider;

  public ExternalMediaStoreFactory(
      Provider<Context> contextProvider,
      Provider<FileSystem> fileOpsProvider,
      Provider<StorageAccess> storageAccessProvider) {
    this.contextProvider = contextProvider;
    this.fileOpsProvider = fileOpsProvider;
    this.storageAccessProvider = storageAccessProvider;
  }

  @Override
  public ExternalMediaStore get() {
    return newInstance(contextProvider.get(), fileOpsProvider.get(), storageAccessProvider.get());
  }

  public static ExternalMediaStoreFactory create(
      Provider<Context> contextProvider,
      Provider<FileSystem> fileOpsProvider,
      Provider<StorageAccess> storageAccessProvider) {
    return new ExternalMediaStoreFactory(contextProvider, fileOpsProvider, storageAccessProvider);
  }

  /**
   * Static entry point used by get that can also be called directly. It reaches the
   * package-private constructor, so code outside app.storage4 can create stores through it.
   */
  public static ExternalMediaStore newInstance(
      Context context, FileSystem fileOps, StorageAccess storageAccess) {
    return new ExternalMediaStore(context, fileOps, storageAccess);
  }
}
