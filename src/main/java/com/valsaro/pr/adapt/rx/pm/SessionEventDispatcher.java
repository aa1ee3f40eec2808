/*
 * Relays SessionEvents from the broadcast receiver to installers through a PublishSubject, which
 * keeps no history, so observers see only events dispatched after they subscribe.
 */
package com.valsaro.pr.adapt.rx.pm;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;
import logging.Logger;

public class SessionEventDispatcher {
    private static final String TAG = Logger.tag("SessionEventDispatcher");

    private final PublishSubject<SessionEvent> subject;

    SessionEventDispatcher() {
        subject =  PublishSubject.create();
    }

    void dispatch(SessionEvent event) {
        Logger.info(TAG, "Dispatching event=", event);
        subject.onNext(event);
    }

    Observable<SessionEvent> observe() {
        return subject.hide();
    }
}
