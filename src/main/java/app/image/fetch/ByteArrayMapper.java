/*
 * Wraps the byte array in a ByteBuffer without copying; options are ignored.
 */
package app.image.fetch;

import coil.request.Options;

import java.nio.ByteBuffer;

public final class ByteArrayMapper implements Fetcher<byte[], ByteBuffer> {

    @Override
    public ByteBuffer map(byte[] data, Options options) {
        return ByteBuffer.wrap(data);
    }
}
