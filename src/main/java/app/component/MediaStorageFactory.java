/*
 * Supplies a MediaStorage by taking an ExternalMediaStore from its provider on every get call and
 * handing it to ProviderModule.provideMediaStorage, which returns it unchanged as MediaStorage.
 * The static provideMediaStorage runs the binding without a factory and rejects a null result.
 * Because DaggerAppComponent wraps it in DoubleCheck, the ExternalMediaStore is built only on the
 * first getMediaStorage call.
 */
package app.component;

import app.storage4.ExternalMediaStore;
import app.storage4.MediaStorage;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class MediaStorageFactory implements Factory<MediaStorage> {
	private final ProviderModule module;

	private final Provider<ExternalMediaStore> provider;

	public MediaStorageFactory(ProviderModule module,
					 Provider<ExternalMediaStore> provider) {
		this.module = module;
		this.provider = provider;
	}

	@Override
	public MediaStorage get() {
		return provideMediaStorage(module, provider.get());
	}

	public static MediaStorageFactory create(ProviderModule module,
											   Provider<ExternalMediaStore> provider) {
		return new MediaStorageFactory(module, provider);
	}

	/**
	 * Proxies {@link ProviderModule#provideMediaStorage(ExternalMediaStore)}.
	 */
	public static MediaStorage provideMediaStorage(
			ProviderModule instance, ExternalMediaStore mediaStore) {
		return Preconditions.checkNotNullFromProvides(instance.provideMediaStorage(mediaStore));
	}
}
