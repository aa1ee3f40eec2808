/*
 * Keeps an auth token and registration info in two local stores, and calls the remote auth service
 * only when no usable token is cached or a sync is forced. sync reads the cached token and the
 * registration info, then gives the fetcher a block that picks one of three remote flows. A
 * successful authentication stores a new token, while a successful registration only stamps
 * registeredAt on the stored info. All store reads, writes and clears go through one shared Mutex,
 * but the lock covers single store operations, not a whole sync.
 */
package com.valsaro.pr.adapt.repository.auth

import com.valsaro.pr.adapt.repository.source.local.SuspendingValueStore
import com.valsaro.pr.adapt.repository.source.remote.sync.SyncError
import app.text.AuthResult
import app.text.mapToUnit
import common.ByteEncoding
import app.registration.AuthSession
import app.registration.RegistrationData
import app.auth.AuthResponse
import app.auth.AuthToken
import app.auth.RegistrationInfo
import app.network2.SuspendFetcher
import io.reactivex.Completable
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.Logger
import mapper.AuthMapper
import app.sync.KeyStore
import app.util.date.now

class OfflineFirstAuthTokenRepository(
    private val tokenLocalSource: SuspendingValueStore<AuthToken>,
    private val registrationLocalSource: SuspendingValueStore<RegistrationInfo>,
    private val remoteSource: AuthRepository,
    private val keyStorage: KeyStore,
) : AuthSessionRepository {

    private companion object {
        private val TAG = Logger.createTag("AuthTokenRepository")
    }

    /**
     * Mutex is not reentrant, so the private read and store helpers must never be called from
     * inside another withLock block in this class.
     */
    private val mutex = Mutex()

    override suspend fun loadSession(): AuthSession? {
        return readToken()?.let { AuthMapper.toSession(it) }
    }

    /**
     * Clears both stores under one lock hold, so a reader never sees one store cleared and the
     * other not; the work runs only when the returned Completable is subscribed.
     */
    override fun clear(): Completable = rxCompletable {
        mutex.withLock {
            registrationLocalSource.clear()
            tokenLocalSource.clear()
        }
    }

    /**
     * An expired or empty token fails readToken's checks, so this returns false even though a
     * token is stored.
     */
    override suspend fun isSynced(): Boolean {
        return readToken() != null
    }

    override suspend fun sync(force: Boolean, fetcher: SuspendFetcher): AuthResult<Unit> {
        val token = readToken()
        // When force is false and a valid token exists, the fetcher is never invoked.
        if (!force && token != null) {
            Logger.log(TAG, "Found cached auth token, sync skipped")
            return AuthResult.skipped()
        }

        // Without stored registration info no flow can run, so the fetcher is not called at all.
        val info = readRegistrationInfo()
            ?: return AuthResult.AuthError(SyncError.LOCAL_ERROR, "Missing registration data")

        // True only if imei, messagingToken and deviceId are all non-null and non-empty; for
        // example, a deviceId of "" makes it false.
        val fullRegistrationData = listOf(info.imei, info.messagingToken, info.deviceId)
            .all { !it.isNullOrEmpty() }

        // Picks the first applicable flow: authentication code, registration code, then legacy identifiers
        val fetchResult = fetcher.fetch { token ->
            when {
                // A non-empty token handed in by the fetcher ends the sync as skipped, with no
                // remote call.
                token.isNotEmpty() -> AuthResult.skipped()
                !info.authenticationCode.isNullOrEmpty() -> authenticate(info)
                !info.registrationCode.isNullOrEmpty() -> register(info)
                fullRegistrationData -> legacyAuthenticate(info)
                else -> AuthResult.AuthError(SyncError.LOCAL_ERROR, "Missing registration data")
            }
        }

        // Drops the response payload, so callers see only success, skip or error.
        return fetchResult.mapToUnit()
    }

    /**
     * Only stores registration info; no remote call happens until the next sync.
     */
    override suspend fun updateSession(registrationData: RegistrationData) {
        val info = AuthMapper.toRegistrationInfo(registrationData)
        storeRegistrationInfo(info)
    }

    private suspend fun legacyAuthenticate(info: RegistrationInfo): AuthResult<AuthResponse> {
        val encodedKey = ByteEncoding.encodeToString(keyStorage.getKey())

        val request = AuthMapper.toAuthRequest(info, now(), encodedKey)
        val authResult = remoteSource.authenticate(request)

        // On any non-success result nothing is written, so the previously stored token stays as it
        // was.
        when (authResult) {
            is AuthResult.AuthSuccess -> {
                // generatedAt comes from the local clock, and messagingToken and deviceId come
                // from the registration info rather than from the mapped response.
                val newToken = AuthMapper.toAuthToken(authResult.value).copy(
                    generatedAt = now(),
                    messagingToken = info.messagingToken,
                    deviceId = info.deviceId,
                )
                storeToken(newToken)
            }
            else -> Unit
        }

        return authResult
    }

    private suspend fun authenticate(info: RegistrationInfo): AuthResult<AuthResponse> {
        // Passes null for the key, unlike the other two flows. IMEI is checked on the built
        // request, so an empty IMEI fails locally before any network call.
        val request = AuthMapper.toAuthRequest(info, now(), null)
        if (request.imei.isNullOrEmpty()) {
            return AuthResult.AuthError(SyncError.LOCAL_ERROR, "Missing IMEI")
        }

        val authResult = remoteSource.authenticate(request)

        when (authResult) {
            is AuthResult.AuthSuccess -> {
                val newToken = AuthMapper.toAuthToken(authResult.value).copy(
                    generatedAt = now(),
                    messagingToken = info.messagingToken,
                    deviceId = info.deviceId,
                )
                storeToken(newToken)
            }
            else -> Unit
        }

        return authResult
    }

    private suspend fun register(info: RegistrationInfo): AuthResult<Unit> {
        val encodedKey = ByteEncoding.encodeToString(keyStorage.getKey())

        val request = AuthMapper.toRegisterRequest(info, now(), encodedKey)
        if (request.imei.isNullOrEmpty()) {
            return AuthResult.AuthError(SyncError.LOCAL_ERROR, "Missing IMEI")
        }
        if (request.messagingToken.isNullOrEmpty()) {
            return AuthResult.AuthError(SyncError.LOCAL_ERROR, "Missing messaging token")
        }

        val authResult = remoteSource.register(request)

        when (authResult) {
            is AuthResult.AuthSuccess -> {
                // Registration stores no token, so readToken still returns null afterwards and the
                // next sync goes through flow selection again.
                val newRegistration = info.copy(registeredAt = now())
                storeRegistrationInfo(newRegistration)
            }
            else -> Unit
        }

        return authResult
    }

    private suspend fun readRegistrationInfo(): RegistrationInfo? {
        mutex.withLock {
            return registrationLocalSource.getValue()
        }
    }

    // Only a token with an access token that has not expired counts as valid
    private suspend fun readToken(): AuthToken? {
        mutex.withLock {
            // A missing expiresAt counts as not expired, while an expiresAt equal to now is
            // rejected because after is strict.
            return tokenLocalSource.getValue()
                ?.takeIf { !it.accessToken.isNullOrEmpty() }
                ?.takeIf { token ->
                    token.expiresAt?.after(now()) ?: true
                }
        }
    }

    private suspend fun storeToken(token: AuthToken) {
        mutex.withLock {
            tokenLocalSource.putValue(token)
        }
    }

    private suspend fun storeRegistrationInfo(info: RegistrationInfo) {
        mutex.withLock {
            registrationLocalSource.putValue(info)
        }
    }
}
