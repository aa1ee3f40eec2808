/*
 * Keeps StorageVolumeLookup's public getStorageVolume search and replaces the reflective path read
 * with StorageVolume.getDirectory, so lookup makes no reflective calls.
 */
package app.storage2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.storage.StorageVolume;

import java.io.File;

/**
 * Reads the volume path through the public platform API.
 */
@TargetApi(Build.VERSION_CODES.R)
public class DirectoryStorageLookup extends StorageVolumeLookup {

	@Override
	File getVolumePath(StorageVolume storageVolume) {
		return storageVolume.getDirectory();
	}

	DirectoryStorageLookup(Context context) {
		super(context);
	}
}
