/*
 * A VolteApi that does nothing: enable and disable both log an error and return false, status is
 * always UNDEFINED, and isSupported is always false.
 */
package app.volte;

import android.annotation.TargetApi;

import com.valsaro.pr.adapt.support.net.volte.VoLteStatus;
import logging.Logger;

@TargetApi(23)
class UnsupportedVoLteApi implements VolteApi {
    private static final String logTag = Logger.forTag("VoLteUnsupportedApi");

    @Override
    public boolean enable() {
        Logger.error(logTag, "Operation not supported");
        return false;
    }

    @Override
    public boolean disable() {
        return enable();
    }

    @Override
    public VoLteStatus getStatus(){
        return VoLteStatus.UNDEFINED;
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
