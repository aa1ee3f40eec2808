package process;

import volumes.FallbackLocator;

import dagger.internal.Factory;

/**
 * Stateless factory of the FallbackLocator the external storage finder falls back on;
 * getInstance() returns the shared factory.
 */
public final class ProcessInfoFactory implements Factory<FallbackLocator> {

  @Override
  public FallbackLocator get() {
    return newInstance();
  }

  public static ProcessInfoFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static FallbackLocator newInstance() {
    return new FallbackLocator();
  }

  private static final class InstanceHolder {
    private static final ProcessInfoFactory INSTANCE = new ProcessInfoFactory();
  }
}
