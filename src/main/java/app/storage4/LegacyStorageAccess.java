/*
 * StorageAccess for the older storage model, where paths are used as given and public directories
 * come from Environment. For files on an external volume, the read and write checks first require
 * the matching runtime permission. They then defer to the base class accessibility and
 * file-creation probes.
 */
package app.storage4;

import app.storage2.StorageLookup;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import app.android.permission.ContextPermissionsKt;
import app.text.Preconditions;

import io.streams.FileSystem;

import java.io.File;

import logging.Logger;

public class LegacyStorageAccess extends StorageAccess
{
	private final Context context;

	LegacyStorageAccess(Context context, StorageLookup volumeManager, FileSystem fileOps)
	{
		super(volumeManager, fileOps);

		this.context = context;
	}

	@Override
	public File resolvePath(File scopedPath)
	{
		// No path translation is needed in this model, so the argument comes back unchanged.
		return scopedPath;
	}

	@Override
	public File getDirectory(String type)
	{
		return Environment.getExternalStoragePublicDirectory(type);
	}

	@Override
	public boolean canRead(File file)
	{
		Preconditions.checkNotNull(file);

		boolean result;

		// Files that are not on any external volume skip the permission check and only need to be
		// accessible.
		if (isOnExternalVolume(file)
			&& !ContextPermissionsKt.hasAccess(context, Manifest.permission.READ_EXTERNAL_STORAGE))
		{
			Logger.error(TAG, "Missing '", Manifest.permission.READ_EXTERNAL_STORAGE, "' permission");

			result = false;
		}
		else
		{
			result = isAccessible(file);
		}

		return result;
	}

	@Override
	public boolean canWrite(File file)
	{
		Preconditions.checkNotNull(file);

		boolean result;

		// The write probe creates and then deletes a test file, so it runs only after the
		// permission check passes.
		if (isOnExternalVolume(file)
			&& !ContextPermissionsKt.hasAccess(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
		{
			Logger.error(TAG, "Missing '", Manifest.permission.WRITE_EXTERNAL_STORAGE, "' permission");

			result = false;
		}
		else
		{
			result = canCreateFile(file);
		}

		return result;
	}
}
