/*
 * Supplies NativeDownloadManager objects from a context provider. get reads the current context
 * and builds a new manager on every call, with no caching. The static create and
 * newNativeDownloadManager methods let callers build the factory or a manager directly.
 */
package download;

import android.content.Context;

import com.valsaro.pr.adapt.downloadmanager.remote.NativeDownloadManager;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NativeDownloadManagerFactory implements Factory {
  private final Provider<Context> contextProvider;

  public NativeDownloadManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NativeDownloadManager get() {
    return newNativeDownloadManager(contextProvider.get());
  }

  public static NativeDownloadManagerFactory create(Provider<Context> contextProvider) {
    return new NativeDownloadManagerFactory(contextProvider);
  }

  public static NativeDownloadManager newNativeDownloadManager(Context context) {
    return new NativeDownloadManager(context);
  }
}
