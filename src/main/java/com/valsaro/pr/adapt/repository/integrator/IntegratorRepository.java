package com.valsaro.pr.adapt.repository.integrator;

import app.text.AuthResult;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.network2.SuspendFetcher;

import app.sync.Repository;

/**
 * Repository for integrator temporary ids; both calls suspend and report through the continuation
 * passed last.
 */
public interface IntegratorRepository extends Repository {

    /**
     * Fetches the current status of the given temporary token
     *
     * @param token A temporary token
     * @return The status of the given token wrapped inside a {@link TempId} instance
     */
    Object fetchStatus(final String token, final Continuation<? super TempId> continuation);

    /**
     * Submits a request for the given package name using the given fetcher
     *
     * @param packageName  Package name of the integrator app
     * @return The outcome wrapped in an {@link AuthResult} instance
     */
    Object submitRequest(
            final String packageName,
            final SuspendFetcher fetcher,
            final Continuation<? super AuthResult<Unit>> continuation
    );


    /**
     * Static bridge that lets Java callers reach the default check implementation inherited from
     * Repository.
     */
    final class DefaultImpls {
        /**
         * Forwards to Repository's default check unchanged; the Boolean arrives through the
         * completion continuation.
         */
        public static Object check(IntegratorRepository $this, Continuation<? super Boolean> completion) {
            return Repository.DefaultImpls.isSynced($this, completion);
        }
    }
}
