package com.valsaro.pr.adapt.repository.auth;

import app.registration.AuthSession;
import app.registration.RegistrationData;
import app.sync.Repository;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

/**
 * Holds the auth session between calls; a registration update replaces what loadSession later
 * returns.
 */
public interface AuthSessionRepository extends Repository {

    Object loadSession(Continuation<? super AuthSession> continuation);

    /**
     * Completes with Unit, so only success or failure matters to the caller.
     */
    Object updateSession(RegistrationData data, Continuation<? super Unit> continuation);
}
