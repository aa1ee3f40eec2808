/*
 * Supplies a dialog's overall data and the data for a given page.
 */
package com.valsaro.pr.adapt.gui.dialog;

public interface DialogContentSource {
    DialogData getDialogData();
    DialogPageData getPage(int page);
}
