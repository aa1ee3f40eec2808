package graph;

import app.storage4.CacheManager;
import app.storage4.MediaStorage;
import app.storage4.StorageAccess;
import app.tethering.TetheringBase;
import app.volte.VolteApiSelector;

/**
 * The manager graph: storage, media, tethering, VoLTE and cache managers for the running SDK level.
 */
public interface AppGraph {
    /**
     * Each getter returns what the variant that ManagerRegistry picked for the SDK level binds.
     */
    StorageAccess getStorageAccess();

    MediaStorage getMediaStorage();

    TetheringBase getTetheringBase();

    VolteApiSelector getVolteApiSelector();

    CacheManager getCacheManager();
}
