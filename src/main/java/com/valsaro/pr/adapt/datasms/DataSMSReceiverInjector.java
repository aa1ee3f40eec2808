/*
 * Assigns the WorkScheduler that DataSMSReceiver.onReceive dispatches downstream messages to.
 */
package com.valsaro.pr.adapt.datasms;

import com.valsaro.pr.adapt.engine.WorkScheduler;

public final class DataSMSReceiverInjector {
  public static void injectScheduler(DataSMSReceiver instance, WorkScheduler scheduler) {
    instance.downstreamScheduler = scheduler;
  }
}
