package app.storage2;

import android.content.Context;
import android.os.storage.StorageManager;

import com.valsaro.pr.adapt.android.os.storage.StorageManagerException;

import java.io.File;

/**
 * Resolves the storage volume that holds a file.
 */
public abstract class StorageLookup {

    /**
     * Subclasses rely on storageManager being set here before any lookup call.
     */
    StorageLookup(Context context) {
        this.storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
    }

    /**
     * @param fileRequest the file to look up
     * @return an {@link AppConfig} instance, or null if no volume was found
     */
    public abstract AppConfig lookup(final File fileRequest) throws StorageManagerException;

    /**
     * Package-visible so subclasses can call the platform storage manager directly.
     */
    StorageManager storageManager;

}
