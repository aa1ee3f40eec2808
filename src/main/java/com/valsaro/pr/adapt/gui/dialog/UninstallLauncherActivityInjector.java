package com.valsaro.pr.adapt.gui.dialog;

/**
 * The class to inject the result dispatcher
 * into the activity
 */
public final class UninstallLauncherActivityInjector {
    /**
     * The function to inject the result dispatcher
     * into the activity
     * @param instance - the activity
     * @param dialogState - the result dispatcher
     */
    public static void injectDialogState(UninstallLauncherActivity instance, UninstallResultDispatcher dialogState) {
        // Overwrites any earlier value with no null check.
        instance.resultDispatcher = dialogState;
    }
}
