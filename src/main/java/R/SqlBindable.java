/*
 * Sets typed SQL parameters by position: each bind method takes a placeholder index and one value,
 * and close comes from Closeable.
 */
package R;

import java.io.Closeable;

public interface SqlBindable extends Closeable {
    void bindBlob(int index, byte[] value);

    void bindDouble(int index, double value);

    void bindLong(int index, long value);

    void bindNull(int index);

    void bindString(int index, String value);
}
