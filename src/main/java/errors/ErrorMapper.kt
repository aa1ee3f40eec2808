package errors

import com.valsaro.pr.adapt.repository.source.remote.RemoteRepositoryException
import com.valsaro.pr.adapt.repository.source.remote.sync.SyncError
import com.valsaro.pr.adapt.repository.source.remote.sync.SyncErrorReason

/**
 * Maps a failed cloud call to the [SyncError] the auth and integrator syncs report.
 */
object ErrorMapper {

    @JvmStatic
    fun toSyncError(e: RemoteRepositoryException): SyncError =
        when {
            // 401 and 205 both mean the token is no longer good (the authenticator clears it).
            e.isUnauthorized || e.isResetContent -> SyncError.UNAUTHORIZED
            // Forbidden is split by reason. The three integrator reasons give
            // INTEGRATOR_FORBIDDEN; any other reason, null included, gives FORBIDDEN.
            e.isForbidden -> when (e.reason) {
                SyncErrorReason.INTEGRATOR_NOT_FOUND,
                SyncErrorReason.INTEGRATOR_INACTIVE,
                SyncErrorReason.INTEGRATOR_API_FORBIDDEN -> SyncError.INTEGRATOR_FORBIDDEN
                else -> SyncError.FORBIDDEN
            }
            e.isNotFound -> SyncError.NOT_FOUND
            e.isBadRequest -> SyncError.BAD_REQUEST
            // The checks run in order and the first true one wins. Any failure not matched above
            // becomes NETWORK_ERROR.
            e.isTooManyRequests -> SyncError.BLACKLISTED
            else -> SyncError.NETWORK_ERROR
        }
}
