package com.valsaro.pr.adapt.commons.crypto;

/**
 * Represents a {@link Cipher crypto cipher} exception.
 */
public final class CipherException extends Exception {
    /**
     * Instantiates with no detail message.
     */
    public CipherException() {
        /* Do nothing */
    }

    /**
     * Instantiates with a {@code cause} of type {@link Throwable}.
     */
    public CipherException(Throwable cause) {
        // The cause is kept so callers can unwrap the underlying crypto failure.
        super(cause);
    }
}
