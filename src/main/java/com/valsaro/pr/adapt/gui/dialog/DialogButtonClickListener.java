package com.valsaro.pr.adapt.gui.dialog;

/**
 * Receives the button taps of an alert dialog.
 */
public interface DialogButtonClickListener {
    /**
     * @param pageId page of the dialog, -1 for an alert
     * @param which  the DialogInterface button constant
     * @param data   extra data of the tap, may be null
     */
    void onDialogButtonClick(int pageId, int which, Object data);
}
