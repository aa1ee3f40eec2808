package com.valsaro.pr.adapt.android.os.storage;

/**
 * Checked exception for storage manager failures; always carries the underlying cause.
 */
public class StorageManagerException extends Exception {

    /**
     * StorageManagerException constructor.
     *
     * @param message the detailed message.
     * @param cause   the cause of the error.
     */
    public StorageManagerException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
