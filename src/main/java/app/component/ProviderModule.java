/*
 * Each method returns its argument unchanged, only widened to an interface type, so nothing is
 * built here; the concrete instance comes from the provider feeding the matching factory class. A
 * null argument comes back as null, which the static provide methods in those factory classes then
 * reject with NullPointerException. The class is package-private, so only code in app.component
 * can call it.
 */
package app.component;

import app.storage4.CacheManager;
import app.storage4.ExternalMediaStore;
import app.storage4.LegacyStorageAccess;
import app.storage4.MediaStorage;
import app.storage4.PermissionAwareCacheClearer;
import app.storage4.StorageAccess;
import app.tethering.TetheringBase;
import app.tethering.WifiTetheringApi24;
import app.volte.Api24VolteApiSelector;
import app.volte.ImsVolteController;
import app.volte.NougatImsVolteApi;
import app.volte.VolteApiSelector;

/**
 * Binds the concrete implementations to the interfaces they are exposed as.
 */
class ProviderModule {

	CacheManager provideCacheManager(PermissionAwareCacheClearer cacheClearer) {
		return cacheClearer;
	}

	MediaStorage provideMediaStorage(ExternalMediaStore mediaStore) {
		return mediaStore;
	}

	StorageAccess provideStorageAccess(LegacyStorageAccess storageAccess) {
		return storageAccess;
	}

	TetheringBase provideTetheringBase(WifiTetheringApi24 tethering) {
		return tethering;
	}

	VolteApiSelector provideVolteApiSelector(Api24VolteApiSelector volteApiSelector) {
		return volteApiSelector;
	}

	ImsVolteController provideImsVolteController(NougatImsVolteApi volteApi) {
		return volteApi;
	}

}
