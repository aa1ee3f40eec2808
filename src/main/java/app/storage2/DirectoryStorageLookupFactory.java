/*
 * Builds a new DirectoryStorageLookup on each get from the provider's current Context, caching
 * nothing. The public static newDirectoryLookup lets code outside app.storage2 reach the
 * package-private constructor.
 */
package app.storage2;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DirectoryStorageLookupFactory implements Factory<DirectoryStorageLookup> {
	private final Provider<Context> contextProvider;

	public DirectoryStorageLookupFactory(Provider<Context> contextProvider) {
		this.contextProvider = contextProvider;
	}

	@Override
	public DirectoryStorageLookup get() {
		return newDirectoryLookup(contextProvider.get());
	}

	public static DirectoryStorageLookupFactory create(Provider<Context> contextProvider) {
		return new DirectoryStorageLookupFactory(contextProvider);
	}

	public static DirectoryStorageLookup newDirectoryLookup(Context context) {
		return new DirectoryStorageLookup(context);
	}
}
