package providers;

import android.os.Build;

/**
 * Reads the device's facts from the platform build values, fresh on every call.
 */
public class DeviceManager {

  /**
   * Build values are read on each call, so every call returns a new DeviceInfo.
   */
  public DeviceInfo getDeviceInfo() {
    // Build.BRAND fills oem and Build.DISPLAY fills the build number.
    return new DeviceInfo(
        Build.BRAND,
        Build.MANUFACTURER,
        Build.MODEL,
        Build.VERSION.RELEASE,
        Build.VERSION.SDK_INT,
        Build.ID,
        Build.DISPLAY);
  }

  public DeviceInfo deviceInfo() {
    return getDeviceInfo();
  }

  /** The build values: build number (as Settings shows it) and OS version. */
  public DeviceInfo getBuildInfo() {
    return getDeviceInfo();
  }

  public DeviceInfo.Device currentDevice() {
    return new DeviceInfo.Device(Build.MANUFACTURER, Build.MODEL);
  }
}
