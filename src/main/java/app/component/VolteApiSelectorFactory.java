/*
 * Supplies a VolteApiSelector by fetching an Api24VolteApiSelector from its provider on each get
 * and passing it to ProviderModule.provideVolteApiSelector, which returns the same object typed as
 * the interface. The static provideVolteApiSelector runs the binding without a factory and throws
 * NullPointerException on a null result. DaggerAppComponent memoizes it, so the selector is built
 * once per component.
 */
package app.component;

import app.volte.Api24VolteApiSelector;
import app.volte.VolteApiSelector;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class VolteApiSelectorFactory implements Factory<VolteApiSelector> {
	private final ProviderModule module;

	private final Provider<Api24VolteApiSelector> provider;

	public VolteApiSelectorFactory(ProviderModule module,
					 Provider<Api24VolteApiSelector> provider) {
		this.module = module;
		this.provider = provider;
	}

	@Override
	public VolteApiSelector get() {
		return provideVolteApiSelector(module, provider.get());
	}

	public static VolteApiSelectorFactory create(ProviderModule module,
												   Provider<Api24VolteApiSelector> provider) {
		return new VolteApiSelectorFactory(module, provider);
	}

	/**
	 * Proxies {@link ProviderModule#provideVolteApiSelector(Api24VolteApiSelector)}.
	 */
	public static VolteApiSelector provideVolteApiSelector(
			ProviderModule instance, Api24VolteApiSelector volteApiSelector) {
		return Preconditions.checkNotNullFromProvides(instance.provideVolteApiSelector(volteApiSelector));
	}
}
