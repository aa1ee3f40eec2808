/*
 * Names the Settings app's Settings$PowerUsageSummaryActivity as the primary component and takes
 * the fallback from LanguageSettingsIntents, passing itself as the source.
 */
package app.settings.intents;

import android.annotation.TargetApi;
import android.content.ComponentName;

@TargetApi(28)
public class PowerUsageActivityApi28 implements SettingsIntentSource {
    /**
     * Package-private, so outside code obtains instances through PowerUsageActivityProvider.
     */
    PowerUsageActivityApi28() {
    }

    @Override
    public ComponentName primaryIntent() {
        return new ComponentName(
                "com.android.settings",
                "com.android.settings.Settings$PowerUsageSummaryActivity");
    }

    @Override
    public ComponentName fallbackIntent() {
        return LanguageSettingsIntents.languageSettingsIntent(this);
    }
}
