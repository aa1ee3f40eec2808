package com.valsaro.pr.adapt.android.pm;

/**
 * Checked exception for shortcut install failures, message only, no cause.
 */
public final class InstallShortcutException extends Exception {

    /**
     * InstallShortcutException constructor.
     *
     * @param message the detailed message.
     */
    public InstallShortcutException(final String message) {
        super(message);
    }
}
