/*
 * Supplies a CacheManager by taking a PermissionAwareCacheClearer from its provider on every get
 * call and passing it to ProviderModule.provideCacheManager, which returns that same object typed
 * as CacheManager. The static provideCacheManager runs the binding without a factory instance and
 * throws NullPointerException if the module returns null. DaggerAppComponent wraps this factory in
 * DoubleCheck, so the work runs once per component.
 */
package app.component;

import app.storage4.CacheManager;
import app.storage4.PermissionAwareCacheClearer;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class CacheManagerFactory implements Factory<CacheManager> {
	private final ProviderModule module;

	private final Provider<PermissionAwareCacheClearer> provider;

	public CacheManagerFactory(ProviderModule module,
					 Provider<PermissionAwareCacheClearer> provider) {
		this.module = module;
		this.provider = provider;
	}

	@Override
	public CacheManager get() {
		return provideCacheManager(module, provider.get());
	}

	public static CacheManagerFactory create(ProviderModule module,
											   Provider<PermissionAwareCacheClearer> provider) {
		return new CacheManagerFactory(module, provider);
	}

	/**
	 * Proxies {@link ProviderModule#provideCacheManager(PermissionAwareCacheClearer)}.
	 */
	public static CacheManager provideCacheManager(
			ProviderModule instance, PermissionAwareCacheClearer cacheClearer) {
		return Preconditions.checkNotNullFromProvides(instance.provideCacheManager(cacheClearer));
	}
}
