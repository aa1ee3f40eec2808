/*
 * VolteApi that sets VoLTE through ImsVolteController.setState and takes status and support from
 * the same controller, logging the requested state and the outcome of each change.
 */
package app.volte;

import android.annotation.TargetApi;

import com.valsaro.pr.adapt.support.net.volte.VoLteStatus;

import logging.Logger;

@TargetApi(24)
class ImsServiceVolteApi implements VolteApi {
    private static final String TAG = Logger.tag("VoLteImsServiceApi");
    private final ImsVolteController controller;

    ImsServiceVolteApi(ImsVolteController controller) {
        this.controller = controller;
    }

    private boolean applyState(boolean state) {
        Logger.info(TAG, "Changing VoLTE to ", ImsVolteController.stateToString(state));
        // setState returns false when the IMS settings raise ImsManagerException, so that failure
        // surfaces here as false.
        boolean result = controller.setState(state);
        Logger.info(TAG, "Changing VoLTE state to ", ImsVolteController.stateToString(state), " ",
                result ? "succeed" : "failed");

        return result;
    }

    @Override
    public boolean enable() {
        return applyState(true);
    }

    @Override
    public boolean disable() {
        return applyState(false);
    }

    @Override
    public VoLteStatus getStatus() {
        return controller.getStatus();
    }

    @Override
    public boolean isSupported() {
        return controller.isSupported();
    }
}
