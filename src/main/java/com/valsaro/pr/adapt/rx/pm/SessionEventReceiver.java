/*
 * Receives the status broadcasts sent through the IntentSender that RxPackageInstaller creates,
 * and turns each one into a SessionEvent for the injected dispatcher. onReceive logs the outcome,
 * reads the session id back, drops events without a usable id and shortens the status message
 * before dispatching.
 */
package com.valsaro.pr.adapt.rx.pm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;

import app.services.IntentDumper;
import app.text.Strings;
import session.SessionComponentHolder;
import logging.Logger;

/**
 * @see android.content.pm.PackageInstaller
 */
public class SessionEventReceiver extends BroadcastReceiver {
    private static final String TAG = Logger.tag("SessionEventReceiver");

    SessionEventDispatcher dispatcher;

    /**
     * Each session gets its own action, so PendingIntents with the same request code stay
     * distinct; the id also travels as an int extra.
     */
    static Intent buildIntent(Context context, int sessionId) {
        String action = "com.valsaro.pr.adapt.android.PM_SESSION_EVENT_" + sessionId;
        Intent intent = new Intent(action, null, context, SessionEventReceiver.class);
        intent.putExtra("com.valsaro.pr.adapt.android.PM_SESSION_ID", sessionId);
        return intent;
    }

    /**
     * Returns -1 for null or unreadable extras. A long is tried first, but Bundle.getLong returns
     * the default when the id is stored as an int, as buildIntent stores it, so the int read then
     * supplies the value.
     */
    private int extractSessionId(Bundle extras) {
        if (extras == null) { return -1; }

        try {
            long sessionId = extras.getLong("com.valsaro.pr.adapt.android.PM_SESSION_ID", -1);
            if (sessionId != -1) {
                return (int) sessionId;
            }
            return extras.getInt("com.valsaro.pr.adapt.android.PM_SESSION_ID", -1);
        } catch (Exception e) {
            Logger.error(TAG, "Failed to read session id");
            return -1;
        }
    }

    /**
     * Keeps the trimmed text before the first colon, so "abc : def" gives "abc". With no colon, or
     * a colon at index 0, the whole string is trimmed.
     */
    private String parseStatusMessage(String statusMessage) {
        int index = statusMessage.indexOf(':');
        return index > 0 ? statusMessage.substring(0, index).trim() : statusMessage.trim();
    }

    @Override public void onReceive(Context context, Intent data) {
        // Injection must come first, since dispatcher is null until the component fills it.
        SessionComponentHolder.get().inject(this);

        int status = data.getIntExtra(PackageInstaller.EXTRA_STATUS, -1);
        String pkg = data.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
        if (status == PackageInstaller.STATUS_SUCCESS) {
            Logger.info(TAG, "PM operation for package '", pkg, "' SUCCEEDED, data=", IntentDumper.describeIntent(data));
        } else {
            Logger.error(TAG, "PM operation for package '", pkg, "' FAILED, data=", IntentDumper.describeIntent(data));
        }

        int sessionId = extractSessionId(data.getExtras());
        if (sessionId < 0) {
            Logger.error(TAG, "PM event for package '", pkg, "' discarded due to missing/invalid session ID");
            return;
        }

        // If the status extra is missing, the log above reports a failure and the event carries
        // STATUS_FAILURE.
        int sessionStatus = data.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
        String sessionMessage = Strings.nullToEmpty(data.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));

        SessionEvent event = new SessionEvent(sessionId, sessionStatus, parseStatusMessage(sessionMessage));
        dispatcher.dispatch(event);
    }
}
