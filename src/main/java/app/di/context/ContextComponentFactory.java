/*
 * Supplies an NfcController built from a Context. get pulls the context from the wrapped provider
 * on every call and passes it to createComponent, so each call yields a new controller and nothing
 * is cached here.
 */
package app.di.context;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContextComponentFactory implements Factory<NfcController> {
  private final Provider<Context> provider;

  public ContextComponentFactory(Provider<Context> provider) {
    this.provider = provider;
  }

  public static ContextComponentFactory create(Provider<Context> provider) {
    return new ContextComponentFactory(provider);
  }

  public static NfcController createComponent(Context context) {
    return new NfcController(context);
  }

  @Override
  public NfcController get() {
    return createComponent(provider.get());
  }
}
