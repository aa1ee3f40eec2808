/*
 * Enumerates the supported brands and binds each one to five int style identifiers. Callers read
 * these through getters for dialogs, alert dialogs, app dialogs, toasts and notifications. The
 * values are fixed when the enum is loaded and never change, so a brand's styles are looked up
 * rather than computed.
 */
package com.valsaro.pr.adapt.gui;

public enum Brand {
    TMOBILE(2131755318,
            2131755014,
            2131755030,
            2131755814,
            2131755343),
    METROPCS(2131755317,
            2131755013,
            2131755029,
            2131755813,
            2131755342),
    WALMART(2131755320,
            2131755016,
            2131755032,
            2131755816,
            2131755343),
    UNIVISION(2131755319,
            2131755015,
            2131755031,
            2131755815,
            2131755343),
    GOSMART(2131755316,
            2131755012,
            2131755028,
            2131755812,
            2131755343),
    BRIGHTSPOT(2131755315,
            2131755011,
            2131755027,
            2131755811,
            2131755343),
    /**
     * The lone semicolon ends the constant list. Every constant except the second passes the same
     * notification style value, so only that brand differs there.
     */
    ;

    private final int dialogStyle;
    private final int alertDialogStyle;
    private final int appDialogStyle;
    private final int toastStyle;
    private final int notificationStyle;

    /**
     * Arguments bind by position, so each constant must list its values in the order dialog, alert
     * dialog, app dialog, toast, notification. Swapping two of them still compiles but hands
     * callers the wrong style.
     */
    Brand(int dialogStyle, int alertDialogStyle, int appDialogStyle, int toastStyle, int notificationStyle) {
        this.dialogStyle = dialogStyle;
        this.alertDialogStyle = alertDialogStyle;
        this.appDialogStyle = appDialogStyle;
        this.toastStyle = toastStyle;
        this.notificationStyle = notificationStyle;
    }

    public int getDialogStyle() {
        return dialogStyle;
    }

    public int getAlertDialogStyle() {
        return alertDialogStyle;
    }

    public int getAppDialogStyle() {
        return appDialogStyle;
    }

    public int getToastStyle() {
        return toastStyle;
    }

    public int getNotificationStyle() {
        return notificationStyle;
    }
}
