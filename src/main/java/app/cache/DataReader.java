/*
 * Contract for reading a T from an InputSupplier, which may throw IOException.
 */
package app.cache;

import app.io.InputSupplier;

import java.io.IOException;

public interface DataReader<T> {

    T read(InputSupplier input) throws IOException;

}
