package engine;

import android.content.Context;

import app.download.model.RoomDownloadStore;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the download store (the Room download database) from the context, anew on every get().
 */
public final class DownloadConfigProvider implements Factory<RoomDownloadStore> {
  private final Provider<Context> contextProvider;

  public DownloadConfigProvider(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RoomDownloadStore get() {
    return new RoomDownloadStore(contextProvider.get());
  }

  public static DownloadConfigProvider create(Provider<Context> contextProvider) {
    return new DownloadConfigProvider(contextProvider);
  }
}
