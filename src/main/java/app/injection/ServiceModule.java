/*
 * Binds each interface the service graph exposes to one concrete class. Every provide method
 * returns its argument unchanged, typed as the interface, so the five getters and the selector's
 * controller dependency resolve to those classes. It holds no state, and the builder creates it
 * with the default constructor.
 */
package app.injection;

import app.storage4.CacheManager;
import app.storage4.MediaStorage;
import app.storage4.PermissionAwareCacheClearer;
import app.storage4.ScopedMediaStore;
import app.storage4.ScopedStorageAccess;
import app.storage4.StorageAccess;
import app.tethering.TetheringBase;
import app.tethering.UnsupportedTethering;
import app.volte.Api24VolteApiSelector;
import app.volte.ImsVolteController;
import app.volte.NougatImsVolteApi;
import app.volte.VolteApiSelector;

class ServiceModule {
    StorageAccess provideStorageAccess(ScopedStorageAccess storage2) {
        return storage2;
    }

    MediaStorage provideMediaStorage(ScopedMediaStore mediaStore) {
        return mediaStore;
    }

    TetheringBase provideTetheringBase(UnsupportedTethering tethering) {
        return tethering;
    }

    VolteApiSelector provideVolteApiSelector(Api24VolteApiSelector volteApiSelector) {
        return volteApiSelector;
    }

    /**
     * The NougatImsVolteApi object serves as the controller itself, with no adapter between them.
     */
    ImsVolteController provideImsVolteController(NougatImsVolteApi nougatImsVolteApi) {
        return nougatImsVolteApi;
    }

    CacheManager provideCacheManager(PermissionAwareCacheClearer permissionAwareCacheClearer) {
        return permissionAwareCacheClearer;
    }
}
