/*
 * Dagger factory for SessionEventDispatcher. The factory itself is one lazily created shared
 * instance, but get and createDispatcher each return a new dispatcher. Events reach only
 * installers that observe the same instance the receiver is injected with.
 */
package com.valsaro.pr.adapt.rx.pm;

import dagger.internal.Factory;

public final class SessionEventDispatcherFactory implements Factory {
  public static SessionEventDispatcherFactory getInstance() {
    return SingletonHolder.getInstance();
  }

  @Override
  public SessionEventDispatcher get() {
    return createDispatcher();
  }

  public static SessionEventDispatcher createDispatcher() {
    return new SessionEventDispatcher();
  }

  private static final class SingletonHolder {
    private static final SessionEventDispatcherFactory INSTANCE = new SessionEventDispatcherFactory();

    static SessionEventDispatcherFactory getInstance() {
      return INSTANCE;
    }
  }
}
