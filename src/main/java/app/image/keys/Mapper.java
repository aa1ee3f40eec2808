/*
 * Contract for deriving a string cache key from data and request options.
 */
package app.image.keys;

import coil.request.Options;

public interface Mapper<T> {

    String key(T data, Options options);
}
