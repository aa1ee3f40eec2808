/*
 * Checked exception that carries only a message string and no cause.
 */
package com.valsaro.pr.adapt.support.os.storage;

public class CacheManagerException extends Exception {
    public CacheManagerException(String msg) {
        super(msg);
    }
}
