/*
 * A background worker that checks Google Play Services availability and then refreshes the cloud
 * messaging token. createSource chains the check, the token refresh and a success result carrying
 * the worker's input data. An error anywhere in that chain is turned into the same success result,
 * so the worker's outcome does not depend on whether the check or the refresh worked. The injected
 * fields are filled in init, before the chain is built.
 */
package com.valsaro.pr.adapt.cm

import android.content.Context
import androidx.work.WorkerParameters
import app.di5.ComponentHolder
import app.logging.EventLog
import com.google.android.gms.common.ConnectionResult
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.cm.gps.PlayServicesDialogHelper
import com.valsaro.pr.adapt.data.source.remote.SyncFailedException
import com.valsaro.pr.adapt.engine.CloudWorker
import com.valsaro.pr.adapt.engine.Engine
import io.reactivex.Completable
import io.reactivex.Single
import javax.inject.Inject
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxCompletable
import logging.Logger
import repository.CloudContext

class CmRegistrationWorker(appContext: Context, workerParams: WorkerParameters) : CloudWorker(appContext, workerParams) {

    @Inject lateinit var gpsAvailability: PlayServicesDialogHelper
    @Inject lateinit var engine: Engine

    override val name = "CM REGISTRATION"

    init {
        // Injection runs in init, so gpsAvailability and engine are set before createSource can
        // read them.
        ComponentHolder.component.inject(this)
    }

    override fun getMaxAttempts(cloudContext: CloudContext) = 0

    /**
     * checkPlayServices runs only when the chain is subscribed. If it throws, refreshToken is
     * skipped and onErrorReturnItem still yields success with the input data. Likewise, an error
     * while clearing the token ends in that same success.
     */
    override fun createSource(cloudContext: CloudContext) =
            Completable.fromAction { checkPlayServices() }
                    .andThen(refreshToken())
                    .andThen(Single.just(Result.success(outputData())))
                    .onErrorReturnItem(Result.success(outputData()))

    /**
     * SUCCESS only logs. Any other status throws. When showGpsDialogIfNeeded returns true, the
     * plain ApiException is thrown; otherwise it is wrapped in SyncFailedException. In
     * createSource both cases end as success.
     */
    private fun checkPlayServices() {
        val playServicesStatus = gpsAvailability.playServicesStatus
        when (playServicesStatus) {
            ConnectionResult.SUCCESS -> Logger.d(TAG, "Google Play Services available")

            else -> {
                Logger.w(TAG, "Google Play Services unavailable, error=$playServicesStatus")

                val error = ApiException(ReturnCode.GCM_PLAY_SERVICES_UNAVAILABLE, "Google Play Services unavailable")
                if (gpsAvailability.showGpsDialogIfNeeded(playServicesStatus)) {
                    throw error
                } else {
                    throw SyncFailedException(error)
                }
            }
        }
    }

    /**
     * The input goes on unchanged as output, so the chain's flags reach the next workers.
     */
    private fun outputData() = inputData

    /**
     * The stored token is cleared and awaited before a new one is fetched. A clear failure
     * propagates to createSource, but a fetch failure is logged and swallowed, so the completable
     * still completes.
     */
    private fun refreshToken() = rxCompletable {
        val repository = deployment.cloudMessagingTokenRepository()
        repository.clear().await()
        @Suppress("TooGenericExceptionCaught")
        try {
            Logger.d(TAG, "Refreshing CM token...")
            val cloudMessagingToken = repository.fetchCmToken()
            Logger.d(TAG, "CM token refreshed: $cloudMessagingToken")
            EventLog.log("FCM_REGISTRATION", "OK", "token=$cloudMessagingToken")
        } catch (e: Exception) {
            // Rethrows if the coroutine was cancelled, so a cancellation caught by the broad catch
            // is not logged as a refresh failure.
            ensureActive()
            Logger.w(TAG, "CM token refresh failed, reason=$e")
            EventLog.log("FCM_REGISTRATION", e)
        }
    }

    companion object {

        private val TAG = Logger.tag("CmRegistrationWorker")

    }

}
