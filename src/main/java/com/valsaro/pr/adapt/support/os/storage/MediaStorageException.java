/*
 * Checked exception built from a message or by wrapping a cause; RingtoneController catches it
 * when inserting media.
 */
package com.valsaro.pr.adapt.support.os.storage;

public class MediaStorageException extends Exception {
    public MediaStorageException(String msg) {
        super(msg);
    }

    public MediaStorageException(Throwable cause) {
        super(cause);
    }
}
