package app.services;

import dagger.internal.Factory;

/**
 * Stateless factory of DeviceDetector; getInstance() returns the shared factory.
 */
public final class DeviceDetectorProvider implements Factory<DeviceDetector> {

  @Override
  public DeviceDetector get() {
    return newInstance();
  }

  public static DeviceDetectorProvider getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static DeviceDetector newInstance() {
    return new DeviceDetector();
  }

  private static final class InstanceHolder {
    private static final DeviceDetectorProvider INSTANCE = new DeviceDetectorProvider();
  }
}
