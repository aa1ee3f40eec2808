/*
 * Adapts the module's getCipher() to Dagger's Factory interface, so a Cipher can be obtained
 * through get() or the static provideCipher shortcut.
 */
package app.di8;

import com.valsaro.pr.adapt.commons.crypto.Cipher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CipherProvider implements Factory<Cipher> {
  private final AppModule component;

  public CipherProvider(AppModule component) {
    this.component = component;
  }

  @Override
  public Cipher get() {
    return provideCipher(component);
  }

  public static CipherProvider create(AppModule component) {
    return new CipherProvider(component);
  }

  public static Cipher provideCipher(AppModule component) {
    // checkNotNullFromProvides throws when the module returns null, so no caller receives a null
    // Cipher.
    return Preconditions.checkNotNullFromProvides(component.getCipher());
  }
}
