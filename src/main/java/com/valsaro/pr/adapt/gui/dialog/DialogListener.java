package com.valsaro.pr.adapt.gui.dialog;

import com.valsaro.pr.adapt.api.ReturnCode;

/**
 * The interface processes dialog result
 */
public interface DialogListener {
    /**
     * Receives the outcome for the page identified by pageId.
     */
    void onActionResult(int pageId, int resultCode, ReturnCode resultData);
}
