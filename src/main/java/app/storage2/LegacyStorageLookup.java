/*
 * lookup rejects a null file, finds the file's StorageVolume via findStorageVolume, and builds an
 * AppConfig from the path that getVolumePath returns; when no volume is found the result is null.
 * Both helpers call methods by name through Reflection and turn any failure into
 * StorageManagerException with the cause attached. StorageVolumeLookup and DirectoryStorageLookup
 * override these helpers with direct platform calls while reusing lookup.
 */
package app.storage2;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.storage.StorageVolume;

import app.reflect.Reflection;
import app.text.Preconditions;

import com.valsaro.pr.adapt.android.os.storage.StorageManagerException;

import java.io.File;

/**
 * Resolves the storage volume of a file through reflective calls.
 */
@TargetApi(Build.VERSION_CODES.M)
public class LegacyStorageLookup extends StorageLookup {

	@Override
	public AppConfig lookup(File file) throws StorageManagerException {
		Preconditions.checkNotNull(file);
		StorageVolume volume = findStorageVolume(file);
		return volume != null ? new AppConfig(getVolumePath(volume)) : null;
	}

	LegacyStorageLookup(Context context) {
		super(context);
	}

	StorageVolume findStorageVolume(File file) throws StorageManagerException {
		try {
			return (StorageVolume) Reflection.of(storageManager)
					.method("getStorageVolume", File.class)
					.withArgs(file)
					.getTarget();
		} catch (Exception exc) {
			throw new StorageManagerException("Failed to fetch storage volume", exc);
		}
	}

	File getVolumePath(StorageVolume storageVolume) throws StorageManagerException {
		try {
			return (File) Reflection.of(storageVolume)
					.method("getPathFile")
					.withArgs()
					.getTarget();
		} catch (Exception exc) {
			throw new StorageManagerException("Failed to fetch storage volume path", exc);
		}
	}

}
