/*
 * Converts an OkHttp HttpUrl to its string form via toString(), ignoring options.
 */
package app.image.fetch;

import coil.request.Options;

import okhttp3.HttpUrl;

public final class HttpUrlMapper implements Fetcher<HttpUrl, String> {

    @Override
    public String map(HttpUrl data, Options options) {
        return data.toString();
    }
}
