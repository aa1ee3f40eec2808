/*
 * Static member injectors for ResetAdaptWorker, assigning the WorkScheduler engine and the
 * RepositoryCleaner directly to its fields.
 */
package com.valsaro.pr.adapt.engine;

import com.valsaro.pr.adapt.data.RepositoryCleaner;

public final class ResetAdaptWorkerInjector {
  public static void injectEngine(ResetAdaptWorker instance, WorkScheduler engine) {
    instance.engine = engine;
  }

  public static void injectRepository(ResetAdaptWorker instance,
      RepositoryCleaner repositoryCleaner) {
    instance.repositoryCleaner = repositoryCleaner;
  }
}
