/*
 * Converts NougatImsVolteApi into ImsVolteController through ProviderModule.bindSettings. In the
 * component no getter returns its cached result; that result feeds only
 * Api24VolteApiSelectorFactory.
 */
package app.di7;

import app.volte.ImsVolteController;
import app.volte.NougatImsVolteApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ServiceFactory implements Factory<ImsVolteController> {
    private final ProviderModule module;

    private final Provider<NougatImsVolteApi> provider;

    public ServiceFactory(ProviderModule module,
                          Provider<NougatImsVolteApi> provider) {
        this.module = module;
        this.provider = provider;
    }


    public static ServiceFactory create(ProviderModule module,
                                        Provider<NougatImsVolteApi> provider) {
        return new ServiceFactory(module, provider);
    }

    /**
     * A null from bindSettings fails in checkNotNullFromProvides rather than passing downstream.
     */
    public static ImsVolteController provideService(ProviderModule instance, NougatImsVolteApi impl) {
        return Preconditions.checkNotNullFromProvides(instance.bindSettings(impl));
    }

    @Override
    public ImsVolteController get() {
        return provideService(module, provider.get());
    }
}
