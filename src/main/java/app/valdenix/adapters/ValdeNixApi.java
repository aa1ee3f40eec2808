/*
 * Common contract for vendor-specific Wi-Fi calling controls: check availability, read the current
 * state and switch it, each able to throw ImsManagerException.
 */
package app.valdenix.adapters;

import com.valsaro.pr.adapt.android.telephony.ims.ImsManagerException;

public interface ValdeNixApi {
    boolean isApiAvailable() throws ImsManagerException;

    boolean isEnabled() throws ImsManagerException;

    void setEnabled(boolean enabled) throws ImsManagerException;

}
