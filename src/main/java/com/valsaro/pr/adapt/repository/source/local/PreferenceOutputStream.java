/*
 * Used as the stream handed out through StringPreferenceStore.getState, tied to one store and one
 * key.
 */
package com.valsaro.pr.adapt.repository.source.local;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Buffers written bytes and stores them as a string preference on close
 */
class PreferenceOutputStream extends OutputStream {

    final StringPreferenceStore owner;
    final ByteArrayOutputStream stream;
    final String key;

    PreferenceOutputStream(
            final StringPreferenceStore owner,
            final ByteArrayOutputStream stream,
            final String key
    ) {
        this.owner = owner;
        this.stream = stream;
        this.key = key;
    }

    /**
     * Decodes the buffer with the platform default charset and commits through the store's shared
     * editor, which also commits any other edits pending on it.
     */
    @Override
    public void close() {
        StringPreferenceStore.getEditor(owner).putString(key, stream.toString()).commit();
    }

    @Override
    public void write(int value) {
        stream.write(value);
    }
}
