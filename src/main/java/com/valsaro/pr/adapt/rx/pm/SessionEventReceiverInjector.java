/*
 * Sets the receiver's package-private dispatcher field directly, for whatever component injects
 * SessionEventReceiver.
 */
package com.valsaro.pr.adapt.rx.pm;

public final class SessionEventReceiverInjector {
  public static void injectDispatcher(SessionEventReceiver instance, SessionEventDispatcher dispatcher) {
    instance.dispatcher = dispatcher;
  }
}
