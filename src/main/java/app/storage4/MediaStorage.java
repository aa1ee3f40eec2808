/*
 * Shared base for publishing files to the MediaStore. Subclasses implement insert and reuse the
 * static helpers, which pick a content URI from a media type code and insert a row or fall back to
 * updating the row with the same title. The helpers also build the common column values from the
 * file's name, size and extension.
 */
package app.storage4;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.valsaro.pr.adapt.support.os.storage.MediaStorageException;

import io.streams.FileSystem;

import java.io.File;

import logging.Logger;

public abstract class MediaStorage
{
	private static final String TAG = Logger.forTag("MediaStorage");

	final Context context;

	final FileSystem fileOps;

	MediaStorage(Context context, FileSystem fileOps)
	{
		this.context = context;
		this.fileOps = fileOps;
	}

	public abstract Uri insert(File file, int mediaType) throws MediaStorageException;

	/**
	 * Tries an insert first. When the resolver returns null, it updates rows whose TITLE equals
	 * uris[0] and then looks up one such row's id, so the result is still null if no row matches.
	 */
	static Uri insertOrUpdate(ContentResolver resolver, ContentValues values, Uri target, String[] uris)
	{
		Logger.debug(TAG, "Storing new media data under '", target, "'");

		Uri result = resolver.insert(target, values);

		if (result == null)
		{
			Logger.debug(TAG, "Media data under '", target, "' already stored, updating");

			resolver.update(target, values, MediaStore.MediaColumns.TITLE + "=?", uris);

			result = queryExistingUri(resolver, target, uris);
		}

		return result;
	}

	static Uri queryExistingUri(ContentResolver resolver, Uri target, String[] titleArgs)
	{
		Uri result = null;

		try (Cursor cursor = resolver.query(target, new String[]{MediaStore.MediaColumns._ID},
				MediaStore.MediaColumns.TITLE + "=?", titleArgs, null))
		{
			if (cursor != null && cursor.moveToNext())
			{
				// The row URI is the target URI with the first matching _ID appended; for example,
				// id 42 under the audio URI gives that URI followed by /42.
				result = Uri.withAppendedPath(target, cursor.getString(0));
			}
		}

		return result;
	}

	/**
	 * Codes 1 to 4 all share the audio collection, 5 is images and 6 is video. Any other code
	 * yields null, which both insert implementations reject.
	 */
	static Uri contentUriForType(int mediaType)
	{
		Uri result = null;

		switch (mediaType)
		{
		case 1: // alarm
		case 2: // music
		case 3: // ringtone
		case 4: // notification
			result = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			break;
		case 5: // image
			result = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			break;
		case 6: // video
			result = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			break;
		}

		return result;
	}

	static String mimeType(File file)
	{
		String result = null;

		String fileName = file.getAbsolutePath();
		int lastDotIndex = fileName.lastIndexOf('.');
		if (lastDotIndex != -1)
		{
			String extension = fileName.substring(lastDotIndex + 1);
			result = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		}

		return result;
	}

	/**
	 * Strips only the last extension: track.final.mp3 gives track.final, and a name without a dot
	 * is kept whole. The name .nomedia gives an empty string.
	 */
	static String fileBaseName(File file)
	{
		String result;

		String fileName = file.getName();
		int lastDotIndex = fileName.lastIndexOf('.');
		if (lastDotIndex != -1)
		{
			result = fileName.substring(0, lastDotIndex);
		}
		else
		{
			result = fileName;
		}

		return result;
	}

	ContentValues buildContentValues(File file, int mediaType)
	{
		ContentValues values = new ContentValues();

		String fileBaseName = fileBaseName(file);

		values.put(MediaStore.MediaColumns.TITLE, fileBaseName);
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileBaseName);

		values.put(MediaStore.MediaColumns.SIZE, fileOps.length(file));
		values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType(file));

		// At most one audio flag is true, for codes 1 to 4; the image and video codes set all four
		// flags to false.
		values.put(MediaStore.Audio.AudioColumns.IS_ALARM, mediaType == 1);
		values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, mediaType == 2);
		values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, mediaType == 3);
		values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, mediaType == 4);

		return values;
	}
}
