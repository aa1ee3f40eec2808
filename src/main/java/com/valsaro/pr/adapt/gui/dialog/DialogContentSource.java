package com.valsaro.pr.adapt.gui.dialog;

public interface DialogContentSource {
    DialogData getCurrentState();
    /**
     * Takes a page index and returns data for that page only.
     */
    DialogPageData getStateAt(int page);
}
