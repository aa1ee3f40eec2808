/*
 * Replaces the reflective volume search with StorageManager.getStorageVolume, while getVolumePath,
 * inherited from LegacyStorageLookup, still reads the path reflectively.
 */
package app.storage2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.storage.StorageVolume;

import java.io.File;

/**
 * Resolves the storage volume through the public platform API.
 */
@TargetApi(Build.VERSION_CODES.N)
public class StorageVolumeLookup extends LegacyStorageLookup {

	StorageVolumeLookup(Context context) {
		super(context);
	}

	@Override
	StorageVolume findStorageVolume(final File file) {
		return storageManager.getStorageVolume(file);
	}
}
