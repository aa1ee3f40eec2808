/*
 * Supplies a TetheringBase by taking a WifiTetheringApi24 from its provider on every get call and
 * passing it to ProviderModule.provideTetheringBase, which returns it unchanged as TetheringBase.
 * The static provideTetheringBase applies the binding without a factory and throws if the result
 * is null. DaggerAppComponent wraps it in DoubleCheck, so getTetheringBase builds the tethering
 * object once.
 */
package app.component;

import app.tethering.TetheringBase;
import app.tethering.WifiTetheringApi24;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class TetheringBaseFactory implements Factory<TetheringBase> {
	private final ProviderModule module;

	private final Provider<WifiTetheringApi24> provider;

	public TetheringBaseFactory(ProviderModule module,
					 Provider<WifiTetheringApi24> provider) {
		this.module = module;
		this.provider = provider;
	}

	@Override
	public TetheringBase get() {
		return provideTetheringBase(module, provider.get());
	}

	public static TetheringBaseFactory create(ProviderModule module,
												Provider<WifiTetheringApi24> provider) {
		return new TetheringBaseFactory(module, provider);
	}

	/**
	 * Proxies {@link ProviderModule#provideTetheringBase(WifiTetheringApi24)}.
	 */
	public static TetheringBase provideTetheringBase(
			ProviderModule instance, WifiTetheringApi24 tethering) {
		return Preconditions.checkNotNullFromProvides(instance.provideTetheringBase(tethering));
	}
}
