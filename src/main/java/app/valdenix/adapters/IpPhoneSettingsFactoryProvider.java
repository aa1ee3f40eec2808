package app.valdenix.adapters;

/**
 * Builds a new factory on every get().
 */
public final class IpPhoneSettingsFactoryProvider implements b3.f_2<IpPhoneSettingsFactory> {
  public static IpPhoneSettingsFactory create() {
    return new IpPhoneSettingsFactory();
  }

  @Override
  public IpPhoneSettingsFactory get() {
    return create();
  }
}
