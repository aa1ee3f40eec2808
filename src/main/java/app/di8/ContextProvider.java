/*
 * Exposes the module's Context as a Dagger Factory; the component calls the static provideContext
 * directly, and both paths reject a null from the module.
 */
package app.di8;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextProvider implements Factory<Context> {
  @Override
  public Context get() {
    return provideContext(component);
  }

  private final AppModule component;

  public ContextProvider(AppModule component) {
    this.component = component;
  }

  public static Context provideContext(AppModule component) {
    return Preconditions.checkNotNullFromProvides(component.getContext());
  }
}
