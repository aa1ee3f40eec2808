/*
 * Dagger factory for ScopedMediaStore. It holds providers for the Context and the FileSystem, and
 * on each get call it pulls one value from each and builds a new store through newInstance.
 */
package app.storage4;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

import io.streams.FileSystem;

public final class ScopedMediaStoreFactory implements Factory {
  private final Provider<Context> contextProvider;

  private final Provider<FileSystem> fileOpsProvider;

  public ScopedMediaStoreFactory(
      Provider<Context> contextProvider, Provider<FileSystem> fileOpsProvider) {
    this.contextProvider = contextProvider;
    this.fileOpsProvider = fileOpsProvider;
  }

  @Override
  public ScopedMediaStore get() {
    return newInstance(contextProvider.get(), fileOpsProvider.get());
  }

  public static ScopedMediaStoreFactory create(
      Provider<Context> contextProvider, Provider<FileSystem> fileOpsProvider) {
    return new ScopedMediaStoreFactory(contextProvider, fileOpsProvider);
  }

  /**
   * Public static route to the package-private ScopedMediaStore constructor, used by get and by
   * direct callers.
   */
  public static ScopedMediaStore newInstance(Context context, FileSystem fileOps) {
    return new ScopedMediaStore(context, fileOps);
  }
}
