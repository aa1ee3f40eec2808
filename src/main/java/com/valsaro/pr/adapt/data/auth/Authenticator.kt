/*
 * Gets an auth token and then runs a caller's block with it, reusing the cached session when the
 * SIM's msisdn and imsi still match. Otherwise it registers the device in one of two ways. Basic
 * authentication needs a ready, non-roaming SIM that the carrier matcher accepts, and does a
 * single sync through the remote executor. Two-factor authentication does a register sync, waits
 * for an OTP delivered through submitOtp, then does a second sync. Calls are serialized by a
 * mutex, and any error is passed to handleSyncError, which may clear the session or set the
 * blacklist flag.
 */
package com.valsaro.pr.adapt.data.auth

import android.telephony.TelephonyManager
import app.registration.RegistrationData
import com.valsaro.pr.adapt.AppConfig
import com.valsaro.pr.adapt.AppSettings
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.data.metadata.MetadataCollector
import com.valsaro.pr.adapt.data.source.remote.net.NetworkExecutorRouter
import com.valsaro.pr.adapt.data.source.remote.net.executeSynchronized
import com.valsaro.pr.adapt.repository.auth.AuthSessionRepository
import com.valsaro.pr.adapt.repository.settings.Settings
import com.valsaro.pr.adapt.repository.source.remote.sync.SyncError
import com.valsaro.pr.adapt.telephony.CarrierMatcher
import com.valsaro.pr.adapt.telephony.PhoneIds
import com.valsaro.pr.adapt.telephony.PhoneIdsProvider
import com.valsaro.pr.adapt.telephony.TelephonyServices
import app.util.date.DateFormatters
import app.logging.EventLog
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import logging.Logger
import app.text.AuthResult
import result.ResultCode as ResultError
import app.network2.SuspendFetcher

open class Authenticator(
    private val phoneIdsCollector: PhoneIdsProvider,
    private val metadataCollector: MetadataCollector,
    private val simCardValidator: CarrierMatcher,
    private val telephonyServices: TelephonyServices,
    private val appSettings: AppSettings,
    private val remoteExecutor: NetworkExecutorRouter
) {

    companion object {
        private val TAG = Logger.forTag("Authenticator")
    }

    /**
     * Held for the whole of authenticated, block included, so only one authentication and request
     * run at a time and waiting callers usually find the cached session. The kotlinx Mutex is not
     * reentrant, so calling authenticated from inside block would suspend forever.
     */
    private val mutex = Mutex()

    /**
     * With replay = 1 only the latest OTP is kept, and a newer submission replaces it; a waiter
     * that starts later still sees that message.
     */
    private val otpFlow = MutableSharedFlow<OtpMessage>(replay = 1)

    private suspend fun authenticate(
        authSession: AuthSessionRepository,
        requestType: Int,
        settings: Settings?
    ): AuthResult<String> {
        // The flag is set by handleSyncError after a BLACKLISTED error, so once set every later
        // call fails here without touching the network.
        if (appSettings.isBlacklisted()) {
            return AuthResult.AuthError(SyncError.BLACKLISTED)
        }
        val phoneIds = phoneIdsCollector.getPhoneIds()
        val imei = phoneIds.imei
        // Both authentication paths use imei!! and rely on this check having passed.
        if (imei.isNullOrEmpty()) {
            Logger.error(TAG, "Missing device identifiers: $phoneIds")
            return AuthResult.AuthError(ReturnCode.AUTH_NO_TEL_IDS, "IMEI is missing")
        }
        val cachedSession = authSession.loadSession()

        // Both values must be equal for the cached token to be reused, and a null msisdn on both
        // sides counts as equal. If either value changed, the code falls through to a fresh
        // authentication.
        val sameCarrier = cachedSession?.msisdn == phoneIds.msisdn && cachedSession?.imsi == phoneIds.imsi
        if (cachedSession == null) {
            Logger.info(TAG, "Previous auth token missing, forcing authentication for $phoneIds")
        } else if (sameCarrier) {
            Logger.info(TAG, "Cached auth token valid for $phoneIds")
            return AuthResult.AuthSuccess(cachedSession.token)
        } else {
            Logger.info(
                TAG,
                "SIM swap detected, old=[msisdn=${cachedSession.msisdn} imsi=${cachedSession.imsi}] new=[msisdn=${phoneIds.msisdn} imsi=" +
                        "${phoneIds.imsi}], forcing authentication"
            )
        }
        // A null settings or null gids gives a null set, which is passed to the carrier matcher
        // unchanged.
        val gids = settings?.gids?.toSet()
        val authResult = if (canAuthenticate(phoneIds, gids)) {
            Logger.debug(TAG, "Performing basic authentication")
            basicAuthentication(authSession, requestType, phoneIds)
        } else {
            Logger.debug(TAG, "Performing 2F authentication")
            twoFactorAuthentication(authSession, phoneIds)
        }
        return when (authResult) {
            is AuthResult.AuthError -> return authResult
            is AuthResult.AuthSuccess -> {
                // The authentication methods return Unit, so the token is read back from the
                // session after the sync. A success that stored no token is turned into a
                // LOCAL_ERROR.
                val token = authSession.loadSession()?.token
                if (!token.isNullOrEmpty()) {
                    AuthResult.AuthSuccess(token)
                } else {
                    AuthResult.AuthError(SyncError.LOCAL_ERROR, "Token is missing after sync")
                }
            }
        }
    }

    /**
     * Runs the sync block directly in the calling coroutine, without routing through the remote
     * executor and without a session token.
     */
    class NoTokenSynchronizer : SuspendFetcher {
        override suspend fun <T> fetch(block: suspend (String) -> AuthResult<T>): AuthResult<T> {
            return block("")
        }
    }

    private suspend fun basicAuthentication(
        authSession: AuthSessionRepository,
        requestType: Int,
        phoneIds: PhoneIds
    ): AuthResult<Unit> {
        val imsi = phoneIds.imsi
        // Unlike the two-factor path, basic authentication cannot proceed without an IMSI.
        if (imsi.isNullOrEmpty()) {
            return AuthResult.AuthError(ReturnCode.AUTH_NO_TEL_IDS, "IMSI is missing")
        }
        // A null msisdn is replaced by a fixed literal, while androidId is passed through as it
        // is.
        val data = RegistrationData(
            imei = phoneIds.imei!!,
            imsi = imsi,
            msisdn = phoneIds.msisdn ?: "1111111111",
            android = phoneIds.androidId,
        )
        authSession.updateSession(data)
        Logger.info(TAG, "Authenticating device with basic authentication...")
        EventLog.log("REPO_SYNC_CALLED", "BASIC AUTH")
        // Routed through onExecutorSynchronizer, so this request goes through the remote executor
        // under the caller's requestType.
        val result = authSession.sync(
            allowOnlySerial = true,
            synchronizer = onExecutorSynchronizer(requestType)
        )
        if (result is AuthResult.AuthSuccess) {
            Logger.info(TAG, "Basic authentication SUCCEEDED")
        }
        if (result is AuthResult.AuthError) {
            Logger.error(TAG, "Basic authentication FAILED, reason=$result")
        }
        return result
    }

    private fun createSynchronizer(): SuspendFetcher = NoTokenSynchronizer()

    private suspend fun handleSyncError(
        authSession: AuthSessionRepository,
        error: ResultError
    ) {
        // Only these two errors have side effects. An UNAUTHORIZED result clears the stored
        // session, which forces the next call to authenticate again.
        if (error == SyncError.UNAUTHORIZED) {
            authSession.clear().await()
        }
        if (error == SyncError.BLACKLISTED) {
            appSettings.updateBlacklist(true)
        }
    }

    // Basic authentication needs a ready SIM, no roaming and a valid SIM card.
    private fun canAuthenticate(phoneIds: PhoneIds, gidsSet: Set<String>?): Boolean {
        val simState = telephonyServices.getSimState()
        if (simState != TelephonyManager.SIM_STATE_READY) {
            Logger.warn(TAG, "SIM card not ready, state=$simState")
            EventLog.log("AUTHENTICATION", "SIM not ready", "state=$simState")
            return false
        }
        if (telephonyServices.isVoiceRoaming()) {
            Logger.warn(TAG, "Device in roaming")
            EventLog.log("AUTHENTICATION", "Device in roaming")
            return false
        }
        // The carrier matcher receives the ids together with the gids from settings, which may be
        // null.
        if (!simCardValidator.matches(phoneIds, gidsSet)) {
            Logger.warn(TAG, "SIM not valid, ids=$phoneIds, gids=$gidsSet")
            EventLog.log("AUTHENTICATION", "SIM not valid")
            return false
        }
        return true
    }

    private fun onExecutorSynchronizer(requestType: Int): SuspendFetcher {
        return object : SuspendFetcher {
            override suspend fun <T> fetch(syncBlock: suspend (String) -> AuthResult<T>): AuthResult<T> {
                // The block runs inside executeSynchronized keyed by requestType, with a fixed 0
                // as the second argument, and its result is returned unchanged.
                return remoteExecutor.executeSynchronized(requestType, 0) { syncBlock("") }
            }
        }
    }


    private suspend fun twoFactorAuthentication(
        authSession: AuthSessionRepository,
        phoneIds: PhoneIds
    ): AuthResult<Unit> {
        val metadata = metadataCollector.collect()
        var data = RegistrationData(
            imei = phoneIds.imei!!,
            imsi = phoneIds.imsi,
            msisdn = phoneIds.msisdn,
            android = phoneIds.androidId,
            cloudMessagingToken = metadata.cloudMessagingToken,
            gid = phoneIds.gid,
            oemVersion = metadata.oem,
            model = metadata.model,
            adaptVersion = metadata.adaptVersionCode ?: 0L,
            apiLevel = metadata.apiLevel ?: 0
        )
        // The check runs before updateSession, so a missing messaging token leaves the stored
        // session untouched.
        if (data.cloudMessagingToken.isNullOrEmpty()) {
            return AuthResult.AuthError(ReturnCode.AUTH_NO_TEL_IDS, "Cloud Messaging token is missing")
        }
        authSession.updateSession(data)
        Logger.info(TAG, "Registering device...")
        EventLog.log("REPO_SYNC_CALLED", "2F-AUTH", "REGISTER")
        // Taken before the first sync, so an OTP that arrives while registration is in flight
        // still qualifies. A replayed OTP from an earlier attempt is filtered out because its
        // timestamp is not after this one.
        val registerTimestamp = DateFormatters.now()
        var result = authSession.sync(
            allowOnlySerial = true,
            synchronizer = createSynchronizer()
        )
        if (result is AuthResult.AuthSuccess) {
            Logger.info(TAG, "Waiting for OTP...")
            // Returns null if no qualifying OTP arrives within AppConfig.shortDelay. For example,
            // if an OTP stamped before registerTimestamp is in the replay buffer, it is skipped
            // and the wait continues until a newer one arrives or the time runs out.
            val otp = withTimeoutOrNull(AppConfig.shortDelay) {
                otpFlow.first { it.timestamp.after(registerTimestamp) }
            }
            if (otp == null) {
                Logger.error(TAG, "OTP TIMEOUT")
                result = AuthResult.AuthError(ReturnCode.OTP_AWAIT_TIMEOUT)
            } else {
                Logger.info(TAG, "OTP received at ${otp.timestamp}")
                Logger.info(TAG, "Authenticating device with 2fa...")
                EventLog.log("REPO_SYNC_CALLED", "2F-AUTH", "AUTH")
                // The second sync sends the same registration data plus the OTP. Its result
                // replaces the result of the register step.
                data = data.copy(otp = otp.otp)
                authSession.updateSession(data)
                result = authSession.sync(
                    allowOnlySerial = true,
                    synchronizer = createSynchronizer()
                )
            }
        }
        if (result is AuthResult.AuthSuccess) {
            Logger.info(TAG, "2F authentication SUCCEEDED")
        }
        if (result is AuthResult.AuthError) {
            Logger.error(TAG, "2F authentication FAILED, reason=$result")
        }
        return result
    }

    open suspend fun <T> authenticated(
        requestType: Int,
        settings: Settings?,
        authSession: AuthSessionRepository,
        block: suspend (String) -> AuthResult<T>
    ): AuthResult<T> = mutex.withLock {
        // A cached session makes this return the stored token without any network call.
        val authResult = authenticate(authSession, requestType, settings)
        val result = when (authResult) {
            is AuthResult.AuthSuccess -> block(authResult.value)
            is AuthResult.AuthError -> authResult
        }
        // The error can come from authentication or from block itself, so an UNAUTHORIZED reply to
        // the actual request also clears the session.
        if (result is AuthResult.AuthError) {
            handleSyncError(authSession, result.error)
        }
        result
    }

    open fun submitOtp(otp: OtpMessage) {
        // Does not suspend or wait for a collector. The message is stored in the replay slot,
        // where the OTP wait in twoFactorAuthentication picks it up if its timestamp is newer than
        // that attempt's registration.
        otpFlow.tryEmit(otp)
    }
}
