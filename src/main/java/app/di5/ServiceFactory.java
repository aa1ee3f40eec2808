/*
 * Produces a RequestRunner by passing a Settings2 to AppModule.provideSandbox. Each get() resolves
 * Settings2 and calls the module again, and a null result from the module throws
 * NullPointerException.
 */
package app.di5;

import remote.Settings2;
import repository.RequestRunner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceFactory implements Factory<RequestRunner> {
    private final AppModule module;

    private final Provider<Settings2> settingsProvider;

    public ServiceFactory(AppModule module, Provider<Settings2> settingsProvider) {
        this.module = module;
        this.settingsProvider = settingsProvider;
    }

    public static ServiceFactory create(AppModule module, Provider<Settings2> settingsProvider) {
        return new ServiceFactory(module, settingsProvider);
    }

    public static RequestRunner provideService(AppModule module, Settings2 settings) {
        return Preconditions.checkNotNullFromProvides(module.provideSandbox(settings));
    }

    @Override
    public RequestRunner get() {
        return provideService(this.module, this.settingsProvider.get());
    }
}
