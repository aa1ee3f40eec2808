/*
 * Builds a new LegacyStorageLookup on each get, using the provider's current Context, and caches
 * nothing. newLegacyLookup exposes the package-private constructor to callers in other packages.
 */
package app.storage2;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class LegacyStorageLookupFactory implements Factory<LegacyStorageLookup> {
	private final Provider<Context> contextProvider;

	public LegacyStorageLookupFactory(Provider<Context> contextProvider) {
		this.contextProvider = contextProvider;
	}

	@Override
	public LegacyStorageLookup get() {
		return newLegacyLookup(contextProvider.get());
	}

	public static LegacyStorageLookupFactory create(Provider<Context> contextProvider) {
		return new LegacyStorageLookupFactory(contextProvider);
	}

	public static LegacyStorageLookup newLegacyLookup(Context context) {
		return new LegacyStorageLookup(context);
	}
}
