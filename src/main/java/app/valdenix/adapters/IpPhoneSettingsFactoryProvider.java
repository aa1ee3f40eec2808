/*
 * Factory whose get and create both return a new, stateless IpPhoneSettingsFactory on each call.
 */
package app.valdenix.adapters;

import dagger.internal.Factory;

public final class IpPhoneSettingsFactoryProvider implements Factory<IpPhoneSettingsFactory> {
  public static IpPhoneSettingsFactory create() {
    return new IpPhoneSettingsFactory();
  }

  @Override
  public IpPhoneSettingsFactory get() {
    return create();
  }
}
