/*
 * Checked exception that carries only a message string and no cause.
 */
package com.valsaro.pr.adapt.support.os.storage;

public class ScopedStorageException extends Exception {
    public ScopedStorageException(String s){
        super(s);
    }
}
