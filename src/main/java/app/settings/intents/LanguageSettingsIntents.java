package app.settings.intents;

import android.content.ComponentName;

public final class LanguageSettingsIntents {
    // The source is not used; every source falls back to the language settings screen
    public static ComponentName languageSettingsIntent(SettingsIntentSource source) {
        return new ComponentName(
                "com.android.settings",
                "com.android.settings.LanguageSettings");
    }
}
