package com.valsaro.pr.adapt.repository.integrator;

import app.text.AuthResult;

import kotlin.coroutines.Continuation;

import app.network.tempid.NetworkTempId;

/**
 * Coroutine-style signature: the result is delivered through the continuation, and the returned
 * Object is either that result or a suspension marker.
 */
public interface TempIdRequester {

    /**
     * Requests a temporary id for the given key and integrator
     *
     * @param key         A public key
     * @param integrator  Integrator package name
     * @return The temporary id wrapped in an {@link AuthResult} instance
     */
    Object requestTempId(
            final String key,
            final String integrator,
            final Continuation<? super AuthResult<NetworkTempId>> continuation
    );
}
