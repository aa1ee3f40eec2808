/*
 * Publishes a file to shared media storage where direct file paths are used. insert copies the
 * file into the public directory for its media type, then writes a MediaStore row whose DATA
 * column names that copy, then asks the media scanner to scan it. The directory comes from the
 * injected StorageAccess, and the insert-or-update logic and common columns come from
 * MediaStorage.
 */
package app.storage4;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.valsaro.pr.adapt.support.os.storage.MediaStorageException;

import app.text.Preconditions;

import io.streams.FileSystem;

import java.io.File;
import java.io.IOException;

public class ExternalMediaStore extends MediaStorage
{
	private final StorageAccess storageAccess;

	ExternalMediaStore(Context context, FileSystem fileOps, StorageAccess storageAccess)
	{
		super(context, fileOps);

		this.storageAccess = storageAccess;
	}

	@Override
	public Uri insert(File insertedFile, int mediaType) throws MediaStorageException
	{
		Preconditions.checkNotNull(insertedFile);

		// The single selection argument is the file's title without its extension, so song.mp3
		// gives song. It is used only if the row has to be updated instead of inserted.
		String[] uris = new String[]{fileBaseName(insertedFile)};

		Uri mediaTypeUri = contentUriForType(mediaType);
		File standardDirectory = getStandardDirectory(mediaType);
		// Codes outside 1 to 6 have neither a content URI nor a directory. A null directory
		// returned by StorageAccess is rejected in the same way, before anything is copied.
		if ((mediaTypeUri == null) || (standardDirectory == null))
		{
			throw new MediaStorageException(
				"Media type=" + mediaType + " not supported by this API level");
		}

		// Copy insertedFile to the media directory of its type
		copyToMediaDirectory(insertedFile, standardDirectory);

		ContentResolver resolver = context.getContentResolver();

		ContentValues values = buildContentValues(insertedFile, mediaType);

		Uri insertedUri = insertOrUpdate(resolver, values, mediaTypeUri, uris);

		if (insertedUri != null)
		{
			// The scan request names the copy in the media directory.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(new File(standardDirectory, insertedFile.getName()))));
		}
		else
		{
			throw new MediaStorageException(
				"Failed to store media info for file='" + insertedFile + "' of type=" + mediaType);
		}

		return insertedUri;
	}

	private void copyToMediaDirectory(File insertedFile, File standardDirectory)
		throws MediaStorageException
	{
		try
		{
			// An existing directory is reused; otherwise mkdirs must succeed before the copy, and
			// the copy keeps the source file's name.
			if (fileOps.exists(standardDirectory) || fileOps.mkdirs(standardDirectory))
			{
				fileOps.copy(insertedFile, new File(standardDirectory, insertedFile.getName()));
			}
			else
			{
				throw new MediaStorageException(
					"Failed to created media directory=" + standardDirectory);
			}
		}
		catch (IOException cause)
		{
			throw new MediaStorageException(cause);
		}
	}

	private File getStandardDirectory(int mediaType)
	{
		File result;

		String type;
		// Maps 1 to alarms, 2 to music, 3 to ringtones, 4 to notifications, 5 to pictures and 6 to
		// movies. Any other code gives null, which insert turns into an exception.
		switch (mediaType)
		{
		case 1:
			type = Environment.DIRECTORY_ALARMS;
			break;
		case 2:
			type = Environment.DIRECTORY_MUSIC;
			break;
		case 3:
			type = Environment.DIRECTORY_RINGTONES;
			break;
		case 4:
			type = Environment.DIRECTORY_NOTIFICATIONS;
			break;
		case 5:
			type = Environment.DIRECTORY_PICTURES;
			break;
		case 6:
			type = Environment.DIRECTORY_MOVIES;
			break;
		default:
			type = null;
			break;
		}

		if (type != null)
		{
			result = storageAccess.getDirectory(type);
		}
		else
		{
			result = null;
		}

		return result;
	}

	/**
	 * insert calls this only after it has confirmed a directory for the type. DATA therefore holds
	 * an absolute path such as that directory followed by song.mp3.
	 */
	@Override
	ContentValues buildContentValues(File file, int mediaType)
	{
		ContentValues result = super.buildContentValues(file, mediaType);

		// DATA stores the path of the copy in the media directory.
		result.put(MediaStore.MediaColumns.DATA,
			new File(getStandardDirectory(mediaType), file.getName()).getAbsolutePath());

		return result;
	}
}
