/*
 * Implements AuthRepository over two AuthWebService instances, turning each remote call into an
 * AuthResult instead of letting failures escape. authenticate picks the current service or the
 * legacy one depending on whether the request carries an IP address, while register always uses
 * the current service. All three calls share one failure mapping: cancellation is rethrown,
 * RemoteRepositoryException goes through ErrorMapper, IO and timeout failures become
 * NETWORK_ERROR, and anything else becomes INTERNAL, keeping the exception message.
 */
package com.valsaro.pr.adapt.repository.auth.remote

import app.auth.AuthRequest
import app.auth.AuthResponse
import app.auth.RegisterRequest
import app.text.AuthResult
import com.valsaro.pr.adapt.repository.auth.AuthRepository
import com.valsaro.pr.adapt.repository.source.remote.RemoteRepositoryException
import com.valsaro.pr.adapt.repository.source.remote.sync.SyncError
import errors.ErrorMapper
import util.filterNotEmptyValues

import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

/**
 * The two services are held separately, and only legacyAuthenticate calls legacyWebService.
 */
class AuthRestRemoteSource(
    private val webService: AuthWebService,
    private val legacyWebService: AuthWebService,
) : AuthRepository {

    override suspend fun authenticate(credentials: AuthRequest): AuthResult<AuthResponse> {
        // If IP address is not present, use old authentication request
        if (credentials.ipAddress.isNullOrEmpty()) {
            return legacyAuthenticate(credentials)
        }

        return try {
            AuthResult.AuthSuccess(webService.authenticate(credentials))
        } catch (err: Exception) {
            when (err) {
                is CancellationException -> {
                    throw err
                }
                is RemoteRepositoryException -> {
                    AuthResult.AuthError(ErrorMapper.toSyncError(err), err.message)
                }
                is IOException, is TimeoutException -> {
                    AuthResult.AuthError(SyncError.NETWORK_ERROR, err.message)
                }
                else -> {
                    AuthResult.AuthError(SyncError.INTERNAL, err.message)
                }
            }
        }
    }

    private suspend fun legacyAuthenticate(credentials: AuthRequest): AuthResult<AuthResponse> {
        return try {
            // The three device identifiers are sent as headers alongside the full request, and the
            // map is passed through filterNotEmptyValues first.
            val ggsnHeaders = mapOf(
                "GGSN-IMEI" to credentials.imei,
                "GGSN-IMSI" to credentials.imsi,
                "GGSN-MSISDN" to credentials.msisdn,
            ).filterNotEmptyValues()

            AuthResult.AuthSuccess(legacyWebService.authenticate(ggsnHeaders, credentials))
        } catch (err: Exception) {
            when (err) {
                is CancellationException -> {
                    throw err
                }
                is RemoteRepositoryException -> {
                    AuthResult.AuthError(ErrorMapper.toSyncError(err), err.message)
                }
                is IOException, is TimeoutException -> {
                    AuthResult.AuthError(SyncError.NETWORK_ERROR, err.message)
                }
                else -> {
                    AuthResult.AuthError(SyncError.INTERNAL, err.message)
                }
            }
        }
    }

    override suspend fun register(credentials: RegisterRequest): AuthResult<Unit> {
        return try {
            // The service's return value is ignored, so reaching the next line without an
            // exception is what counts as success.
            webService.register(credentials)
            AuthResult.AuthSuccess(Unit)
        } catch (err: Exception) {
            when (err) {
                is CancellationException -> {
                    throw err
                }
                is RemoteRepositoryException -> {
                    AuthResult.AuthError(ErrorMapper.toSyncError(err), err.message)
                }
                is IOException, is TimeoutException -> {
                    AuthResult.AuthError(SyncError.NETWORK_ERROR, err.message)
                }
                else -> {
                    AuthResult.AuthError(SyncError.INTERNAL, err.message)
                }
            }
        }
    }
}
