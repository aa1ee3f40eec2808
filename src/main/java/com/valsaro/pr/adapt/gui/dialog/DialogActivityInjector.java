/*
 * Stores the given queue straight into the activity's dialogQueue field.
 */
package com.valsaro.pr.adapt.gui.dialog;

public final class DialogActivityInjector {
    public static void injectQueue(DialogActivity instance, DialogQueue queue) {
        instance.dialogQueue = queue;
    }
}
