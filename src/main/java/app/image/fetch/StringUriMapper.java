/*
 * Parses the string into a Uri with Uri.parse; the options play no part.
 */
package app.image.fetch;

import android.net.Uri;

import coil.request.Options;

public final class StringUriMapper implements Fetcher<String, Uri> {

    @Override
    public Uri map(String data, Options options) {
        return Uri.parse(data);
    }
}
