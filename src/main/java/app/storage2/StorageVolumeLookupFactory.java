package app.storage2;

import android.content.Context;

import b3.f_2;
import p3.a_2;

/**
 * Builds a new StorageVolumeLookup per call from the context supplied by its provider.
 */
public final class StorageVolumeLookupFactory implements f_2<StorageVolumeLookup> {
	private final a_2<Context> contextProvider;

	public StorageVolumeLookupFactory(a_2<Context> contextProvider) {
		this.contextProvider = contextProvider;
	}

	@Override
	public StorageVolumeLookup get() {
		return newVolumeLookup(contextProvider.get());
	}

	public static StorageVolumeLookupFactory create(a_2<Context> contextProvider) {
		return new StorageVolumeLookupFactory(contextProvider);
	}

	/**
	 * Static helper so callers can build the lookup without a provider instance.
	 */
	public static StorageVolumeLookup newVolumeLookup(Context context) {
		return new StorageVolumeLookup(context);
	}
}
