/*
 * Checked exception built from either a message or a cause; VoLteUnavailableException extends it.
 */
package com.valsaro.pr.adapt.support.net.volte;

public class VoLteManagerException extends Exception {
    public VoLteManagerException(String s) {
        super(s);
    }

    public VoLteManagerException(Throwable e) {
        super(e);
    }
}
