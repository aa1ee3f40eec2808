/*
 * Publishes a file to the MediaStore under scoped storage by writing its bytes through the content
 * resolver rather than through a file path. insert first creates or updates a row marked pending,
 * then streams the file into that row's URI. It finally updates the same row with the pending flag
 * cleared.
 */
package app.storage4;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.valsaro.pr.adapt.support.os.storage.MediaStorageException;

import com.google.common.io.ByteStreams;
import app.text.Preconditions;

import io.streams.FileSystem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@TargetApi(29)
public class ScopedMediaStore extends MediaStorage
{
	ScopedMediaStore(Context context, FileSystem fileOps)
	{
		super(context, fileOps);
	}

	@Override
	public Uri insert(File insertedFile, int mediaType) throws MediaStorageException
	{
		Preconditions.checkNotNull(insertedFile);

		String[] uris = new String[]{fileBaseName(insertedFile)};

		Uri mediaTypeUri = contentUriForType(mediaType);
		// Only the content URI is needed here; unlike the path-based store, no target directory is
		// resolved.
		if (mediaTypeUri == null)
		{
			throw new MediaStorageException(
				"Media type=" + mediaType + " not supported by this API level");
		}

		ContentResolver resolver = context.getContentResolver();

		ContentValues values = buildContentValues(insertedFile, mediaType);

		Uri insertedUri = insertOrUpdate(resolver, values, mediaTypeUri, uris);

		if (insertedUri != null)
		{
			// The bytes are written before IS_PENDING is set to false, so the item becomes visible
			// only once it is complete. The final update resends all the other column values
			// unchanged.
			copyToUri(insertedFile, insertedUri, resolver);

			values.put(MediaStore.Audio.AudioColumns.IS_PENDING, Boolean.FALSE);
			resolver.update(insertedUri, values, null, null);
		}
		else
		{
			throw new MediaStorageException(
				"Failed to store media info for file='" + insertedFile + "' of type=" + mediaType);
		}

		return insertedUri;
	}

	private void copyToUri(File insertedFile, Uri insertedUri, ContentResolver resolver)
		throws MediaStorageException
	{
		try
		{
			try (InputStream src = fileOps.openInputStream(insertedFile);
				OutputStream dst = resolver.openOutputStream(insertedUri))
			{
				// openOutputStream can return null when the provider offers no stream, and that
				// case becomes a MediaStorageException.
				if (dst != null)
				{
					ByteStreams.copy(src, dst);
				}
				else
				{
					throw new MediaStorageException("Failed to open stream for uri=" + insertedUri);
				}
			}
		}
		catch (IOException cause)
		{
			throw new MediaStorageException(cause);
		}
	}

	@Override
	ContentValues buildContentValues(File file, int mediaType)
	{
		ContentValues values = super.buildContentValues(file, mediaType);

		values.put(MediaStore.Audio.AudioColumns.IS_PENDING, Boolean.TRUE);

		return values;
	}
}
