package com.valsaro.pr.adapt.gui.dialog;

import com.valsaro.pr.adapt.api.ReturnCode;

/**
 * The interface processes dialog result
 */
public interface DialogListener {
    /**
     * Receives the outcome for the page identified by pageId.
     */
    void onDialogResult(int pageId, int resultCode, ReturnCode resultData);

    /**
     * A dialog button was tapped: requestCode is the page index, buttonId the DialogInterface
     * button constant.
     */
    void onButtonClicked(int requestCode, int buttonId, Object data);
}
