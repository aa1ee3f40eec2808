/*
 * Requests a temporary ID from the web service and turns every outcome except cancellation into an
 * AuthResult rather than letting exceptions escape. Remote repository exceptions are translated
 * through ErrorMapper, IO and timeout failures become network errors, and anything else becomes an
 * internal error.
 */
package com.valsaro.pr.adapt.repository.integrator.remote

import app.network.tempid.NetworkTempId
import app.network.tempid.TempIdPayload
import errors.ErrorMapper
import app.text.AuthResult
import app.util.date.DateFormatters
import com.valsaro.pr.adapt.repository.integrator.TempIdRequester
import com.valsaro.pr.adapt.repository.source.remote.RemoteRepositoryException
import com.valsaro.pr.adapt.repository.source.remote.sync.SyncError
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

internal class IntegratorRestRemoteSource(
    private val webService: TempIdWebService
) : TempIdRequester {

    override suspend fun requestTempId(source: String, packageName: String): AuthResult<NetworkTempId> {
        // One timestamp is read and used both in the payload and as a separate call argument, so
        // the two always match.
        val timestamp = DateFormatters.now()
        val request = TempIdPayload(token = source, timestamp = timestamp, integratorPackage = packageName)
        return try {
            val response = webService.requestTempId(source, timestamp, request)
            AuthResult.AuthSuccess(value = response)
        } catch (ce: CancellationException) {
            // Rethrown so coroutine cancellation still propagates; otherwise the final Exception
            // branch would swallow it as an INTERNAL AuthError.
            throw ce
        } catch (e: RemoteRepositoryException) {
            AuthResult.AuthError(code = ErrorMapper.toSyncError(e), message = e.message)
        } catch (ioe: IOException) {
            AuthResult.AuthError(code = SyncError.NETWORK_ERROR, message = ioe.message)
        } catch (ioe: TimeoutException) {
            AuthResult.AuthError(code = SyncError.NETWORK_ERROR, message = ioe.message)
        } catch (e: Exception) {
            // Catch-all kept last because catch branches are tried in order and the more specific
            // ones above must win.
            AuthResult.AuthError(code = SyncError.INTERNAL, message = e.message)
        }
    }

}
