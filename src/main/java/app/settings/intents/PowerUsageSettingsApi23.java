/*
 * Names com.android.settings.fuelgauge.PowerUsageSummary as the primary component and takes the
 * fallback from LanguageSettingsIntents, passing itself as the source.
 */
package app.settings.intents;

import android.annotation.TargetApi;
import android.content.ComponentName;

@TargetApi(23)
public class PowerUsageSettingsApi23 implements SettingsIntentSource {
    /**
     * Package-private, so outside code obtains instances through PowerUsageSettingsProvider.
     */
    PowerUsageSettingsApi23() {
    }

    @Override
    public ComponentName primaryIntent() {
        return new ComponentName(
                "com.android.settings",
                "com.android.settings.fuelgauge.PowerUsageSummary");
    }

    @Override
    public ComponentName fallbackIntent() {
        return LanguageSettingsIntents.languageSettingsIntent(this);
    }
}
