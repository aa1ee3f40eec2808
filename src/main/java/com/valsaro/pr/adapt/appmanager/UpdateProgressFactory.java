/*
 * Despite its name, this factory produces an Uninstaller, built from an RxPackageInstaller and a
 * ProgressCarrier. get() fetches both on every call and delegates to newUpdateProgress, so each
 * call returns a new Uninstaller.
 */
package com.valsaro.pr.adapt.appmanager;

import dagger.internal.Factory;

import com.valsaro.pr.adapt.appmanager.progress.ProgressCarrier;
import com.valsaro.pr.adapt.rx.pm.RxPackageInstaller;

import javax.inject.Provider;

public final class UpdateProgressFactory implements Factory {
  private final Provider<RxPackageInstaller> eventSource;

  private final Provider<ProgressCarrier> progressReporter;

  public UpdateProgressFactory(Provider<RxPackageInstaller> eventSource,
      Provider<ProgressCarrier> progressReporter) {
    this.eventSource = eventSource;
    this.progressReporter = progressReporter;
  }

  @Override
  public Uninstaller get() {
    return newUpdateProgress(eventSource.get(), progressReporter.get());
  }

  public static UpdateProgressFactory create(Provider<RxPackageInstaller> eventSource,
      Provider<ProgressCarrier> progressReporter) {
    return new UpdateProgressFactory(eventSource, progressReporter);
  }

  public static Uninstaller newUpdateProgress(RxPackageInstaller eventSource,
      ProgressCarrier progressReporter) {
    // The event source comes first and the progress carrier second, as in the Uninstaller
    // constructor.
    return new Uninstaller(eventSource, progressReporter);
  }
}
