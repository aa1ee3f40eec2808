/*
 * Immutable value holding one package-installer result: the session id, the platform status code
 * and a non-null status message. SessionEventReceiver builds it and RxPackageInstaller consumes
 * it.
 */
package com.valsaro.pr.adapt.rx.pm;

import app.text.Preconditions;

class SessionEvent {
    private final int sessionId;
    private final int status;
    private final String statusMessage;

    int getSessionId() {
        return sessionId;
    }

    int getStatus() {
        return status;
    }

    String getStatusMessage() {
        return statusMessage;
    }

    SessionEvent(int sessionId, int status, String statusMessage) {
        this.sessionId = sessionId;
        this.status = status;
        // A null message is rejected here; the receiver passes an empty string instead of null.
        this.statusMessage = Preconditions.checkNotNull(statusMessage);
    }

    @Override
    public String toString() {
        return "SessionEvent{"
                + "sessionId='" + sessionId + '\''
                + ", status=" + status
                + ", statusMessage='" + statusMessage + '\''
                + '}';
    }
}
