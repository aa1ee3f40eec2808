/*
 * Produces the AppConfig returned by AppModule.getConfig, calling the module on every get() with
 * no inputs. A null config throws NullPointerException.
 */
package app.di5;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.valsaro.pr.adapt.AppConfig;

public final class SettingsFactory implements Factory<AppConfig> {
    private final AppModule module;

    public SettingsFactory(AppModule module) {
        this.module = module;
    }

    public static SettingsFactory create(AppModule module) {
        return new SettingsFactory(module);
    }

    public static AppConfig provideSettings(AppModule module) {
        return Preconditions.checkNotNullFromProvides(module.getConfig());
    }

    @Override
    public AppConfig get() {
        return provideSettings(this.module);
    }
}
