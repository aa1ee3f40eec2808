/*
 * Dagger-style factory for DeviceManager. The factory itself is a lazily created singleton, yet
 * get() and providers() each return a new DeviceManager.
 */
package providers;

import dagger.internal.Factory;

@SuppressWarnings("CallToStatementMethodBody")
public final class ProviderFactory implements Factory {

  @Override
  public DeviceManager get() {
    return providers();
  }

  public static ProviderFactory getInstance() {
    return SingletonHolder.getInstance();
  }

  public static DeviceManager providers() {
    return new DeviceManager();
  }

  private static final class SingletonHolder {
    /**
     * Created when SingletonHolder first loads, which happens on the first getInstance() call.
     */
    private static final ProviderFactory INSTANCE = new ProviderFactory();

    static ProviderFactory getInstance() {
      return INSTANCE;
    }
  }
}
