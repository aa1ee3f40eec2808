/*
 * Supplies dependency-free DelayCommandProcessor objects through Dagger's Factory interface, with
 * one shared factory object and a new processor on every get() call.
 */
package com.valsaro.pr.adapt.api.processor;

import dagger.internal.Factory;

public final class DelayCommandProcessorFactory implements Factory<DelayCommandProcessor> {
  @Override
  public DelayCommandProcessor get() {
    return newInstance();
  }

  public static DelayCommandProcessorFactory getInstance() {
    return InstanceHolder.getInstance();
  }

  public static DelayCommandProcessor newInstance() {
    return new DelayCommandProcessor();
  }

  /**
   * JVM class initialization creates this instance only on first use, without locking.
   */
  private static final class InstanceHolder {
    private static final DelayCommandProcessorFactory instance = new DelayCommandProcessorFactory();
    static DelayCommandProcessorFactory getInstance() {
      return instance;
    }
  }
}
