/*
 * Supplies an ImsVolteController by fetching a NougatImsVolteApi from its provider on each get and
 * passing it to ProviderModule.provideImsVolteController, which returns the same object under the
 * interface type. The static method applies the binding directly and throws NullPointerException
 * on a null result. DaggerAppComponent memoizes this factory with DoubleCheck, so
 * Api24VolteApiSelectorFactory always receives one shared controller.
 */
package app.component;

import app.volte.ImsVolteController;
import app.volte.NougatImsVolteApi;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ImsVolteControllerFactory implements Factory<ImsVolteController> {
	private final ProviderModule module;

	private final Provider<NougatImsVolteApi> provider;

	public ImsVolteControllerFactory(ProviderModule module,
					 Provider<NougatImsVolteApi> provider) {
		this.module = module;
		this.provider = provider;
	}

	@Override
	public ImsVolteController get() {
		return provideImsVolteController(module, provider.get());
	}

	public static ImsVolteControllerFactory create(ProviderModule module,
													 Provider<NougatImsVolteApi> provider) {
		return new ImsVolteControllerFactory(module, provider);
	}

	/**
	 * Proxies {@link ProviderModule#provideImsVolteController(NougatImsVolteApi)}.
	 */
	public static ImsVolteController provideImsVolteController(
			ProviderModule instance, NougatImsVolteApi volteApi) {
		return Preconditions.checkNotNullFromProvides(instance.provideImsVolteController(volteApi));
	}
}
