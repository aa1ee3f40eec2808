/*
 * Writes dependencies into a CmRegistrationWorker's fields. setGpsHelper stores a
 * PlayServicesDialogHelper in gpsAvailability, and setEngine stores a WorkScheduler in engine.
 */
package com.valsaro.pr.adapt.cm;

import com.valsaro.pr.adapt.cm.gps.PlayServicesDialogHelper;
import com.valsaro.pr.adapt.engine.WorkScheduler;

public final class CmRegistrationWorkerInjector {
  public static void setGpsHelper(CmRegistrationWorker instance, PlayServicesDialogHelper gpsHelper) {
    instance.gpsAvailability = gpsHelper;
  }

  public static void setEngine(CmRegistrationWorker instance, WorkScheduler engine) {
    instance.engine = engine;
  }
}
