package providers;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The facts the device reports about itself (manufacturer, model, OS and build) and the
 * {@link DeviceFeature}s present on it.
 */
public final class DeviceInfo {

  /** Id of {@link DeviceFeature#EMPTY_APN_VALUES}. */
  public static final int emptyApnValues = DeviceFeature.EMPTY_APN_VALUES.id;

  private final String oem;
  private final String manufacturer;
  private final String model;
  private final String osVersion;
  /**
   * supports() checks this stored level, not the running device, so a DeviceInfo built with
   * another level answers for that level.
   */
  private final int apiLevel;
  private final String buildId;
  private final String buildNumber;

  public DeviceInfo(String oem, String manufacturer, String model, String osVersion, int apiLevel,
      String buildId, String buildNumber) {
    this.oem = oem;
    this.manufacturer = manufacturer;
    this.model = model;
    this.osVersion = osVersion;
    this.apiLevel = apiLevel;
    this.buildId = buildId;
    this.buildNumber = buildNumber;
  }

  public String getOem() {
    return oem;
  }

  public String getManufacturer() {
    return manufacturer;
  }

  public String getModel() {
    return model;
  }

  public String getOsVersion() {
    return osVersion;
  }

  public int getApiLevel() {
    return apiLevel;
  }

  public String getBuildId() {
    return buildId;
  }

  public String getBuildNumber() {
    return buildNumber;
  }

  /**
   * Whether the feature with this id is present on this device; an unknown id is not.
   */
  public boolean supports(int featureId) {
    // This is a linear scan over all features, and the first one with this id decides.
    for (DeviceFeature feature : DeviceFeature.values()) {
      if (feature.id == featureId) {
        return feature.isPresentOn(apiLevel);
      }
    }
    return false;
  }

  /**
   * Devices whose Wi-Fi hotspot needs the "wifi_ap_default_status" flag set before it is changed.
   * No device is known to need it yet.
   */
  public static List<Device> wifiApDefaultDevices() {
    // The list is empty, so isAnyOf on it is false for every device.
    return Collections.emptyList();
  }

  /**
   * Devices that expect the hotspot SSID wrapped in double quotes. No device is known to need it
   * yet.
   */
  public static List<Device> quotedSsidDevices() {
    // The list is empty, so isAnyOf on it is false for every device.
    return Collections.emptyList();
  }

  /**
   * A device as named by its manufacturer and model; a null model stands for every model of the
   * manufacturer. Names compare ignoring case.
   */
  public static final class Device {
    private final String manufacturer;
    private final String model;

    public Device(String manufacturer, String model) {
      this.manufacturer = manufacturer;
      this.model = model;
    }

    public String getManufacturer() {
      return manufacturer;
    }

    public String getModel() {
      return model;
    }

    /**
     * Each listed entry is matched against this device, so a null model on the entry acts as a
     * wildcard. An empty collection gives false.
     */
    public boolean isAnyOf(Collection<Device> devices) {
      for (Device device : devices) {
        if (device.matches(this)) {
          return true;
        }
      }
      return false;
    }

    private boolean matches(Device device) {
      // Only the entry's own null model is a wildcard. A null model on the device being checked
      // never matches a named model.
      return same(manufacturer, device.manufacturer)
          && (model == null || same(model, device.model));
    }

    private static boolean same(String a, String b) {
      // Null never equals anything, not even null, so a device without a manufacturer matches
      // nothing. Locale.ROOT keeps lower-casing independent of the device locale, for example
      // Turkish dotted and dotless i.
      return a != null && b != null && a.toLowerCase(Locale.ROOT).equals(b.toLowerCase(Locale.ROOT));
    }
  }
}
