/*
 * Binds each concrete implementation to the interface callers ask for. Every method returns its
 * argument unchanged, so the only effect is the wider static type. The primary provider factories
 * call these methods, and the primary component routes each source provider through one of them.
 */
package app.di.primary;

import app.storage4.AppCacheClearer;
import app.storage4.CacheManager;
import app.storage4.ExternalMediaStore;
import app.storage4.LegacyStorageAccess;
import app.storage4.MediaStorage;
import app.storage4.StorageAccess;
import app.tethering.TetheringBase;
import app.tethering.WifiTetheringApi24;
import app.volte.Api24VolteApiSelector;
import app.volte.ImsVolteController;
import app.volte.NougatImsVolteApi;
import app.volte.VolteApiSelector;

class BindingsModule {
    CacheManager asConfig(AppCacheClearer config) {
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
