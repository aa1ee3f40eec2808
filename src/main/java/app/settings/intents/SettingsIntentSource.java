/*
 * Supplies a primary Settings component and a fallback component for callers to try.
 */
package app.settings.intents;

import android.content.ComponentName;

public interface SettingsIntentSource {
    ComponentName primaryIntent();
    ComponentName fallbackIntent();
}
