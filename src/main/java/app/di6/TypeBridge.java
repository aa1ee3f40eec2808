/*
 * Six one-line conversions, each returning its argument unchanged but typed as an interface. The
 * provider classes use them to turn a concrete binding into its exposed type. The class has no
 * state, so any instance behaves the same. A null argument comes back as null, and the callers'
 * precondition checks then reject it.
 */
package app.di6;

import app.storage4.AppCacheClearer;
import app.storage4.CacheManager;
import app.storage4.ExternalMediaStore;
import app.storage4.LegacyStorageAccess;
import app.storage4.MediaStorage;
import app.storage4.StorageAccess;
import app.tethering.TetheringBase;
import app.tethering.WifiTetheringLegacy;
import app.volte.Api23VolteApiSelector;
import app.volte.BaseImsVolteApi;
import app.volte.ImsVolteController;
import app.volte.VolteApiSelector;

// Exposes each implementation under the interface it is injected as.
class TypeBridge {

  CacheManager upcastCacheEntry(AppCacheClearer appCacheClearer) {
    return appCacheClearer;
  }

  MediaStorage upcastSettingsEntry(ExternalMediaStore externalMediaStore) {
    return externalMediaStore;
  }

  StorageAccess upcastProfileEntry(LegacyStorageAccess legacyStorageAccess) {
    return legacyStorageAccess;
  }

  TetheringBase upcastConfig(WifiTetheringLegacy wifiTetheringLegacy) {
    return wifiTetheringLegacy;
  }

  VolteApiSelector upcastProfileSource(Api23VolteApiSelector api23VolteApiSelector) {
    return api23VolteApiSelector;
  }

  /**
   * StoreProvider relies on BaseImsVolteApi being usable as an ImsVolteController; this method is
   * where that assignment is checked at compile time.
   */
  ImsVolteController upcastReportSource(BaseImsVolteApi baseImsVolteApi) {
    return baseImsVolteApi;
  }
}
