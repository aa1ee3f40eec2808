package com.valsaro.pr.adapt.repository.auth

import app.network2.SuspendFetcher
import app.registration.AuthSession
import app.registration.RegistrationData
import app.sync.Repository
import app.text.AuthResult

/**
 * Holds the auth session between calls; a registration update replaces what loadSession later
 * returns.
 */
interface AuthSessionRepository : Repository {

    /**
     * Returns null when no session is held, so callers must handle a missing session.
     */
    suspend fun loadSession(): AuthSession?

    /**
     * Completes with Unit, so only success or failure matters to the caller.
     */
    suspend fun updateSession(data: RegistrationData)

    // (Kotlin, so that the authenticator can name the arguments.) With allowOnlySerial set a cached
    // token is not reused: the fetch always runs, through the given synchronizer.
    suspend fun sync(allowOnlySerial: Boolean, synchronizer: SuspendFetcher): AuthResult<Unit>
}
