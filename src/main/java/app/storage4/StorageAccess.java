/*
 * Base for storage access strategies. Subclasses translate paths, choose public directories and
 * check read or write access, while this class supplies the shared probes. isOnExternalVolume asks
 * the volume lookup, and canCreateFile tests writability by actually creating a file and then
 * deleting it.
 */
package app.storage4;

import app.storage2.StorageLookup;

import com.valsaro.pr.adapt.android.os.storage.StorageManagerException;
import com.valsaro.pr.adapt.support.os.storage.ScopedStorageException;

import app.text.Preconditions;

import io.streams.FileSystem;

import java.io.File;
import java.io.IOException;

import logging.Logger;

public abstract class StorageAccess
{
	static final String TAG = Logger.forTag("ScopedStorage");

	final StorageLookup volumeManager;

	final FileSystem fileOps;

	StorageAccess(StorageLookup volumeManager, FileSystem fileOps)
	{
		this.volumeManager = volumeManager;
		this.fileOps = fileOps;
	}

	public abstract File resolvePath(File legacyExternal) throws IOException, ScopedStorageException;

	/** resolvePath under the file access checks' name. */
	public File fixExternalPath(File legacyExternal) throws IOException, ScopedStorageException {
		return resolvePath(legacyExternal);
	}

	public abstract File getDirectory(String type);

	public abstract boolean canRead(File file);

	public abstract boolean canWrite(File file);

	/**
	 * A lookup failure is logged and treated as not external rather than passed on to the caller.
	 */
	public boolean isOnExternalVolume(File file)
	{
		Preconditions.checkNotNull(file);

		boolean result;

		try
		{
			result = volumeManager.lookup(file) != null;
		}
		catch (StorageManagerException cause)
		{
			Logger.warn(TAG, "Failed to get volume for path '", file, "', error=" + cause);

			result = false;
		}

		return result;
	}

	boolean isAccessible(File file)
	{
		return fileOps.canAccess(file);
	}

	boolean canCreateFile(File file)
	{
		File parent = file.getParentFile();

		boolean created = false;
		try
		{
			// The probe goes ahead for a file with no parent, or whose parent already exists as a
			// directory or can be created.
			if ((parent == null) || fileOps.isDirectory(parent) || fileOps.mkdirs(parent))
			{
				// created is true only when this call made the file, so the finally block never
				// deletes a file that already existed.
				created = !fileOps.exists(file) && fileOps.createNewFile(file);
			}
			else
			{
				Logger.warn(TAG, "Failed to create directories='", parent);

				return false;
			}

			// In both cases, the answer is whether the file now exists and is writable.
			return fileOps.exists(file) && fileOps.isWritable(file);
		}
		catch (IOException | SecurityException cause)
		{
			Logger.warn(TAG, "Failed to create temporary file='", file, "', reason=", cause);

			return false;
		}
		finally
		{
			if (created && !fileOps.delete(file, false))
			{
				Logger.error(TAG, "Failed to delete temporary file='", file, "'");
			}
		}
	}
}
