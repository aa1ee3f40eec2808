/*
 * Writes a WorkScheduler into a CloudMessageService's engine field by direct assignment.
 */
package com.valsaro.pr.adapt.cm;

import com.valsaro.pr.adapt.engine.WorkScheduler;

public final class CloudMessageServiceInjector {
  public static void setEngine(CloudMessageService instance, WorkScheduler engine) {
    instance.engine = engine;
  }
}
