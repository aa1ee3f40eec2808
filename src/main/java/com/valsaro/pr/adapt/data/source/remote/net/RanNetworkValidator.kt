/*
 * Waits until the system settings report the device as provisioned, within the configured default
 * timeout, and exposes that wait both as a suspend call and as an RxJava Completable that runs it.
 */
package com.valsaro.pr.adapt.data.source.remote.net

import android.content.Context
import io.reactivex.Completable
import com.valsaro.pr.adapt.AppConfig
import com.valsaro.pr.adapt.android.settings.SystemSettings
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.async.observeBool
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.withTimeoutOrNull
import logging.Logger

open class RanNetworkValidator(
    private val context: Context,
    private val systemSettings: SystemSettings
) {
    private companion object {
        private val TAG = Logger.tag("RanNetworkValidator")
    }

    /**
     * The Boolean from validate is dropped; the Completable completes once provisioning is seen,
     * or fails with the ApiException thrown on timeout.
     */
    open fun rxValidate(): Completable = rxCompletable(Dispatchers.Default) {
        validate()
    }

    suspend fun validate(): Boolean {
        // Waits for the first emission reporting the device as provisioned; null on timeout
        val result = withTimeoutOrNull(AppConfig.defaultTimeout) {
            Logger.log(TAG, "Checking for device provisioning...")
            systemSettings
                .isProvisioned()
                .observeBool(context)
                .onEach { provisioned ->
                    Logger.log(TAG, "Device provisioned=$provisioned")
                }
                .first { it }
        }
        // Because first { it } only returns true, result is either true or null; null means the
        // timeout elapsed, and that becomes a DEVICE_NOT_PROVISIONED error.
        result ?: throw ApiException(ReturnCode.DEVICE_NOT_PROVISIONED, "Provisioning await timeout")

        return result
    }
}
