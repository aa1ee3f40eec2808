/*
 * Dagger factory for PowerUsageActivityApi28: one shared factory instance, held lazily by a nested
 * holder class, builds a new source on each get.
 */
package app.settings.intents;

import dagger.internal.Factory;

public final class PowerUsageActivityProvider implements Factory<PowerUsageActivityApi28> {
    public static PowerUsageActivityProvider getInstance() {
        return InstanceHolder.getInstance();
    }

    @Override
    public PowerUsageActivityApi28 get() {
        return createPowerUsageActivity();
    }

    public static PowerUsageActivityApi28 createPowerUsageActivity() {
        return new PowerUsageActivityApi28();
    }

    /**
     * The JVM initializes this holder only when getInstance first runs, so the shared instance is
     * created lazily and thread-safely.
     */
    private static final class InstanceHolder {
        private static final PowerUsageActivityProvider instance = new PowerUsageActivityProvider();

        static PowerUsageActivityProvider getInstance() {
            return instance;
        }
    }
}
