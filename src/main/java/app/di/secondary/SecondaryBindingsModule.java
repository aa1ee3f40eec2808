/*
 * Binds each concrete secondary implementation to its interface: every method returns its argument
 * unchanged, so only the static type widens. Compared with the primary module, asConfig takes a
 * PackageCacheClearer instead of an AppCacheClearer; the other five bindings take the same types.
 */
package app.di.secondary;

import app.storage4.CacheManager;
import app.storage4.ExternalMediaStore;
import app.storage4.LegacyStorageAccess;
import app.storage4.MediaStorage;
import app.storage4.PackageCacheClearer;
import app.storage4.StorageAccess;
import app.tethering.TetheringBase;
import app.tethering.WifiTetheringApi24;
import app.volte.Api24VolteApiSelector;
import app.volte.ImsVolteController;
import app.volte.NougatImsVolteApi;
import app.volte.VolteApiSelector;

class SecondaryBindingsModule {
    CacheManager asConfig(PackageCacheClearer config) {
        return config;
    }

    MediaStorage asState(ExternalMediaStore state) {
        return state;
    }

    StorageAccess asEvents(LegacyStorageAccess events) {
        return events;
    }

    TetheringBase asReport(WifiTetheringApi24 report) {
        return report;
    }

    VolteApiSelector asSession(Api24VolteApiSelector session) {
        return session;
    }

    ImsVolteController asAccount(NougatImsVolteApi account) {
        return account;
    }
}
