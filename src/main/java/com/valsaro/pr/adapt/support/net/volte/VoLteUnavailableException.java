/*
 * A VoLteManagerException subtype that carries only a message.
 */
package com.valsaro.pr.adapt.support.net.volte;

public class VoLteUnavailableException extends VoLteManagerException {

    public VoLteUnavailableException(String messge) {
        super(messge);
    }
}
