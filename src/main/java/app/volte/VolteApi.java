/*
 * Common contract for vendor VoLTE backends: switch on or off, read status, check support.
 */
package app.volte;

import com.valsaro.pr.adapt.support.net.volte.VoLteStatus;

public interface VolteApi {
    boolean enable();
    boolean disable();

    VoLteStatus getStatus();
    boolean isSupported();
}
