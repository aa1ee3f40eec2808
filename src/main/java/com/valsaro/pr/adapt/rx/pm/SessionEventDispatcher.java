package com.valsaro.pr.adapt.rx.pm;

import F2.a_2;
import c3.n_2;
import logging.Logger;

/**
 * Passes session events from the receiver to the operations that are waiting on them.
 */
public class SessionEventDispatcher {
    private static final String TAG = Logger.tag("SessionEventDispatcher");

    private final a_2<SessionEvent> subject;

    SessionEventDispatcher() {
        subject =  a_2.a();
    }

    /**
     * Events go only to subscribers that are already observing.
     */
    void dispatch(SessionEvent event) {
        Logger.info(TAG, "Dispatching event=", event);
        subject.c(event);
    }

    n_2<SessionEvent> observe() {
        return subject.b();
    }
}
