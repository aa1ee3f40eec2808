package app.storage4;

import app.storage2.StorageLookup;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;

import com.valsaro.pr.adapt.support.os.storage.ScopedStorageException;

import app.text.Preconditions;

import io.streams.FileSystem;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;

import kotlin.collections.SetsKt;

import logging.Logger;

/**
 * Storage access under scoped storage: external paths are remapped into the app's external files
 * directory.
 */
@TargetApi(29)
public class ScopedStorageAccess extends StorageAccess
{
	/**
	 * The legacy external storage roots that, once resolved, will result in files of new style paths.
	 */
	@SuppressLint("SdCardPath")
	private static final Set<String> legacyExternalRoots = Collections.unmodifiableSet(
		SetsKt.setOf(new String[]{"/sdcard", "/storage/emulated/0"}));

	private final Context context;

	ScopedStorageAccess(Context context, StorageLookup volumeManager, FileSystem fileOps)
	{
		super(volumeManager, fileOps);

		this.context = context;
	}

	@Override
	public File resolvePath(File legacyExternal) throws IOException, ScopedStorageException
	{
		Preconditions.checkNotNull(legacyExternal);

		File result;

		if (isOnExternalVolume(legacyExternal))
		{
			// A null directory means external storage is not available, and that is reported as an
			// exception.
			File externalFiles = context.getExternalFilesDir(null);

			if (externalFiles == null)
			{
				throw new ScopedStorageException("No access to external storage");
			}

			String legacyExternalPath = fileOps.getAbsolutePath(legacyExternal);

			if (legacyExternalPath.startsWith(externalFiles.getAbsolutePath()))
			{
				// Path already lies within the external files directory - do nothing
				result = legacyExternal;
			}
			else
			{
				File scopedExternal = null;

				// External path is not within the external files directory, it could be
				// expressed using deprecated file paths
				for (String legacyExternalRoot : legacyExternalRoots)
				{
					// Plain prefix matching, so "/sdcardX/f" also matches and becomes
					// "<externalFilesDir>X/f".
					if (legacyExternalPath.startsWith(legacyExternalRoot))
					{
						// Resolve legacy path into a new one relative to the external files directory
						scopedExternal = new File(externalFiles,
							legacyExternalPath.substring(legacyExternalRoot.length()));

						Logger.warn(TAG, "Path '", legacyExternal,
							"' is deprecated, fixed to: '", scopedExternal, "'");

						break;
					}
				}

				// External paths that match no known root are returned unchanged.
				result = scopedExternal != null ? scopedExternal : legacyExternal;
			}
		}
		else
		{
			result = legacyExternal;
		}

		return result;
	}

	@Override
	public File getDirectory(String type)
	{
		return context.getExternalFilesDir(type);
	}

	@Override
	public boolean canRead(File file)
	{
		boolean result;

		// This checks the app's own directory rather than the file itself, so the answer is the
		// same for every file on the same side.
		if (isOnExternalVolume(file))
		{
			File externalFiles = context.getExternalFilesDir(null);
			result = externalFiles != null && isAccessible(externalFiles);
		}
		else
		{
			result = isAccessible(context.getFilesDir());
		}

		return result;
	}

	@Override
	public boolean canWrite(File file)
	{
		return canCreateFile(file);
	}
}
