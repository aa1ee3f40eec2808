/*
 * Checked exception for tethering failures, built from either a message or a cause.
 */
package com.valsaro.pr.adapt.support.net.tethering;

public class TetheringException extends Exception {
    public TetheringException(String s) {
        super(s);
    }

    public TetheringException(Throwable e) {
        super(e);
    }
}
