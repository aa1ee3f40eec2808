package com.valsaro.pr.adapt.messaging;

import kotlin.coroutines.Continuation;

public interface MessageSource {
    /**
     * Suspending call seen from Java; the result is either the message or a suspension marker.
     */
    Object fetchMessage(Continuation<? super String> continuation);
}
