/*
 * Turns a numeric drawable resource ID into an android.resource URI made from the request
 * context's package name and the ID, or null when the ID does not resolve.
 */
package app.image.fetch;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import coil.request.Options;

public final class ResourceUriMapper implements Fetcher {

    private boolean resourceExists(int drawableId, Context context) {
        try {
            Resources resources = context.getResources();
            // An unknown ID makes getResourceEntryName throw NotFoundException, which is caught
            // and treated as absent.
            return resources.getResourceEntryName(drawableId) != null;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    @Override
    public Object map(Object data, Options options) {
        // The raw data must be a Number, otherwise a ClassCastException is thrown; its int value
        // is the resource ID.
        return resourceUri(((Number) data).intValue(), options);
    }


    public Uri resourceUri(int drawableId, Options opt) {
        if (resourceExists(drawableId, opt.getContext())) {
            return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + opt.getContext().getPackageName() + "/" + drawableId);
        }
        return null;
    }
}
