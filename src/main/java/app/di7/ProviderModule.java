/*
 * Six identity methods, each returning its argument unchanged but typed as the interface it
 * implements. The module holds no state, so all six factories can share the one instance the
 * component builder creates. A null argument comes straight back, and the calling factory's
 * checkNotNullFromProvides then rejects it.
 */
package app.di7;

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

// Exposes each implementation as the interface the component hands out.
class ProviderModule {
    CacheManager bindNetworkClient(PermissionAwareCacheClearer impl) {
        return impl;
    }

    MediaStorage bindRequestBuilder(ScopedMediaStore impl) {
        return impl;
    }

    StorageAccess bindResponseParser(ScopedStorageAccess impl) {
        return impl;
    }

    TetheringBase bindAuthToken(UnsupportedTethering impl) {
        return impl;
    }

    VolteApiSelector bindAccountInfo(Api24VolteApiSelector impl) {
        return impl;
    }
    
    ImsVolteController bindSettings(NougatImsVolteApi impl) {
        return impl;
    }

}
