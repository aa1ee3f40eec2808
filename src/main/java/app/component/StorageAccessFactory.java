/*
 * Supplies a StorageAccess by taking a LegacyStorageAccess from its provider on each get and
 * returning it through ProviderModule.provideStorageAccess, which changes nothing but the declared
 * type. The static provideStorageAccess throws NullPointerException on a null result.
 * DaggerAppComponent memoizes this factory and also passes the memoized provider to
 * ExternalMediaStoreFactory, so both uses share one StorageAccess.
 */
package app.component;

import app.storage4.LegacyStorageAccess;
import app.storage4.StorageAccess;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class StorageAccessFactory implements Factory<StorageAccess> {
	private final ProviderModule module;

	private final Provider<LegacyStorageAccess> provider;

	public StorageAccessFactory(ProviderModule module,
					 Provider<LegacyStorageAccess> provider) {
		this.module = module;
		this.provider = provider;
	}

	@Override
	public StorageAccess get() {
		return provideStorageAccess(module, provider.get());
	}

	public static StorageAccessFactory create(ProviderModule module,
												Provider<LegacyStorageAccess> provider) {
		return new StorageAccessFactory(module, provider);
	}

	/**
	 * Proxies {@link ProviderModule#provideStorageAccess(LegacyStorageAccess)}.
	 */
	public static StorageAccess provideStorageAccess(
			ProviderModule instance, LegacyStorageAccess storageAccess) {
		return Preconditions.checkNotNullFromProvides(instance.provideStorageAccess(storageAccess));
	}
}
