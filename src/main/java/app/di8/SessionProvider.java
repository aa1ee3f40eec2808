/*
 * Turns the module's createEnvironment() result into the GsonProvider binding; the component wraps
 * this factory in DoubleCheck, so one instance is shared.
 */
package app.di8;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.json.GsonProvider;

public final class SessionProvider implements Factory<GsonProvider> {
  private final AppModule component;

  public SessionProvider(AppModule component) {
    this.component = component;
  }

  @Override
  public GsonProvider get() {
    return provideSession(component);
  }

  public static SessionProvider create(AppModule component) {
    return new SessionProvider(component);
  }

  public static GsonProvider provideSession(AppModule component) {
    // A null from createEnvironment() throws here instead of spreading.
    return Preconditions.checkNotNullFromProvides(component.createEnvironment());
  }
}
