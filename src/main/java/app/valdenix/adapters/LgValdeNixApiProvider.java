/*
 * Static creator that passes all four dependencies to LgValdeNixApi's package-private constructor,
 * where the factory only builds the LG settings wrapper given to the superclass.
 */
package app.valdenix.adapters;

import android.content.Context;

import app.services.DeviceDetector;
import com.valsaro.pr.adapt.android.settings.SystemSettings;

import dagger.internal.Factory;

public abstract class LgValdeNixApiProvider implements Factory<LgValdeNixApi> {
    public static LgValdeNixApi create(Context context, SystemSettings systemSettings, DeviceDetector deviceDetector, IpPhoneSettingsFactory ipPhoneFactory) {
        return new LgValdeNixApi(context, systemSettings, deviceDetector, ipPhoneFactory);
    }
}
