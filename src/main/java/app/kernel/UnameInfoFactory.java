/*
 * Dagger factory for UnameInfo: create() hands out one shared factory built by the holder class,
 * while each get() builds a new UnameInfo with its own cache.
 */
package app.kernel;

import dagger.internal.Factory;

public final class UnameInfoFactory implements Factory<UnameInfo> {
  @Override
  public UnameInfo get() {
    return newInstance();
  }

  public static UnameInfoFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UnameInfo newInstance() {
    return new UnameInfo();
  }

  private static final class InstanceHolder {
    private static final UnameInfoFactory INSTANCE = new UnameInfoFactory();
  }
}
