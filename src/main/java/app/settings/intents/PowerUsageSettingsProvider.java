/*
 * Dagger factory for PowerUsageSettingsApi23: one shared factory instance, held lazily by a nested
 * holder class, builds a new source on each get.
 */
package app.settings.intents;

import dagger.internal.Factory;

public final class PowerUsageSettingsProvider implements Factory<PowerUsageSettingsApi23> {
    public static PowerUsageSettingsProvider getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public PowerUsageSettingsApi23 get() {
        return createPowerUsageSettings();
    }

    public static PowerUsageSettingsApi23 createPowerUsageSettings() {
        return new PowerUsageSettingsApi23();
    }

    /**
     * The JVM initializes this holder only when getInstance first runs, so the shared instance is
     * created lazily and thread-safely.
     */
    private static final class InstanceHolder {
        private static final PowerUsageSettingsProvider instance = new PowerUsageSettingsProvider();

        static PowerUsageSettingsProvider getInstance() {
            return instance;
        }
    }
}
