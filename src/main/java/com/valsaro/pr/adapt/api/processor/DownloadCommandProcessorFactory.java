/*
 * Creates DownloadCommandProcessor objects for Dagger from three providers: a FileAccessChecker, a
 * DownloadQueue and a ConnectivityController. The constructor and create only keep the providers.
 * get() resolves all three on each call and passes them through newInstance, which forwards them
 * to the processor constructor in the same order.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.data.files.DownloadQueue;
import com.valsaro.pr.adapt.network.ConnectivityController;
import com.valsaro.pr.adapt.utils.FileAccessChecker;

import javax.inject.Provider;

public final class DownloadCommandProcessorFactory implements Factory<DownloadCommandProcessor> {
  private final Provider<FileAccessChecker> storageProvider;

  /**
   * Whether every processor sees one shared DownloadQueue depends on how this provider's binding
   * is scoped, since get() asks it again for each processor.
   */
  private final Provider<DownloadQueue> downloadQueueProvider;

  private final Provider<ConnectivityController> networkProvider;

  public DownloadCommandProcessorFactory(Provider<FileAccessChecker> storageProvider,
      Provider<DownloadQueue> downloadQueueProvider,
      Provider<ConnectivityController> networkProvider) {
    this.storageProvider = storageProvider;
    this.downloadQueueProvider = downloadQueueProvider;
    this.networkProvider = networkProvider;
  }

  @Override
  public DownloadCommandProcessor get() {
    return newInstance(storageProvider.get(), downloadQueueProvider.get(), networkProvider.get());
  }

  public static DownloadCommandProcessorFactory create(Provider<FileAccessChecker> storageProvider,
      Provider<DownloadQueue> downloadQueueProvider,
      Provider<ConnectivityController> networkProvider) {
    return new DownloadCommandProcessorFactory(storageProvider, downloadQueueProvider, networkProvider);
  }

  /**
   * Usable without Dagger when the three collaborators are already at hand.
   */
  public static DownloadCommandProcessor newInstance(FileAccessChecker fileAccessChecker,
      DownloadQueue downloadQueue, ConnectivityController connectivityController) {
    return new DownloadCommandProcessor(fileAccessChecker, downloadQueue, connectivityController);
  }
}
