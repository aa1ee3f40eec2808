/*
 * Generic conversion from one data type to another, given image request options.
 */
package app.image.fetch;

import coil.request.Options;

public interface Fetcher<T, V> {

    V map(T data, Options options);
}
