/*
 * Turns file paths and URIs into URIs that can be shared with other apps. Inputs naming a local
 * file are converted to a File by the caller's transformer and passed to getShareableUriForFile,
 * which asks FileProvider for a content URI. If FileProvider rejects the file, it disables
 * StrictMode's file URI exposure check by reflection and returns a plain file URI.
 */
package app.storage;

import android.content.Context;
import android.net.Uri;
import android.os.StrictMode;

import androidx.core.content.FileProvider;

import app.reflect.Reflection;
import app.text.Preconditions;
import app.text.Strings;

import com.valsaro.pr.adapt.commons.reflect.ReflectionException;

import java.io.File;

import logging.Logger;

import transform.Transformer;

public class FileShareHelper {
    private static final String logTag;
    private final Context context;

    FileShareHelper(Context context) {
        this.context = context;
    }

    private void disableFileUriExposureCheck() {
        try {
            Reflection.forClass(StrictMode.class)
                    .getMethod("disableDeathOnFileUriExposure").invoke();
        } catch (ReflectionException ex) {
            Logger.error(logTag, "Failed to disable UriExposureCheck", ex);
        }
    }

    public Uri getShareableUri(Uri uri, Transformer<String, File> transformer) {
        Preconditions.checkNotNull(uri);
        Logger.debug(logTag, "Creating shareable uri for uri=", uri);
        return !Strings.isNullOrEmpty(uri.getPath()) && ("file".equalsIgnoreCase(uri.getScheme()) || Strings.isNullOrEmpty(uri.getScheme())) ? this.getShareableUriForFile(transformer.apply(uri.getPath())) : uri;
    }

    public Uri getShareableUriForFile(File file) {
        Preconditions.checkNotNull(file);
        Logger.debug(logTag, "Creating shareable uri for file=", file);

        try {
            return FileProvider.getUriForFile(this.context, "com.valsaro.pr.adapt.android.fileprovider", file);
        } catch (IllegalArgumentException ex) {
            Logger.error(logTag, "Failed to get shareable Uri for file=" + file, ex);
            // A reflection failure is only logged; the file URI is returned either way.
            this.disableFileUriExposureCheck();
            return Uri.fromFile(file);
        }
    }

    public Uri getShareableUriForPath(String path, Transformer<String, File> transformer) {
        Preconditions.checkNotNull(path);
        Logger.debug(logTag, "Creating shareable uri for path=", path);
        // A plain path with no valid scheme goes through the file branch without being parsed as a URI.
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if (!path.isEmpty() && (scheme == null || !scheme.matches("[A-Za-z][A-Za-z0-9+.-]*"))) {
            return this.getShareableUriForFile(transformer.apply(path));
        }
        return this.getShareableUri(uri, transformer);
    }

    static {
        logTag = Logger.tag("FileProvider");
    }
}
