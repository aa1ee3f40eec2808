/*
 * Builds a new StorageVolumeLookup on each get from the provider's current Context, caching
 * nothing. The public static newVolumeLookup gives other packages access to the package-private
 * constructor.
 */
package app.storage2;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class StorageVolumeLookupFactory implements Factory<StorageVolumeLookup> {
	private final Provider<Context> contextProvider;

	public StorageVolumeLookupFactory(Provider<Context> contextProvider) {
		this.contextProvider = contextProvider;
	}

	@Override
	public StorageVolumeLookup get() {
		return newVolumeLookup(contextProvider.get());
	}

	public static StorageVolumeLookupFactory create(Provider<Context> contextProvider) {
		return new StorageVolumeLookupFactory(contextProvider);
	}

	public static StorageVolumeLookup newVolumeLookup(Context context) {
		return new StorageVolumeLookup(context);
	}
}
