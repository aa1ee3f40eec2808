/*
 * Turns a nonce passed in as input data into an encrypted OTP and hands it to the authenticator.
 * Dependencies are injected in the constructor. Through apiWorker under the label "OTP", doWork
 * checks the deployment key, then the nonce, encrypts the nonce, and submits an OtpMessage stamped
 * with the current time. Each failure path it checks returns an AuthError instead of throwing.
 */
package com.valsaro.pr.adapt.data.auth

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.commons.crypto.Cipher
import com.valsaro.pr.adapt.data.Deployment
import com.valsaro.pr.adapt.engine.apiWorker
import crypto.NonceEncryptor
import app.di5.ComponentHolder
import javax.inject.Inject
import logging.Logger
import app.text.AuthResult.AuthError
import app.text.AuthResult.AuthSuccess
import app.util.date.now

class OtpWorker(appContext: Context, workerParams: WorkerParameters) : CoroutineWorker(appContext, workerParams) {

    private companion object {
        val tag = Logger.tag("OtpWorker")
    }

    @Inject
    lateinit var deployment: Deployment
    @Inject
    lateinit var cipher: Cipher
    @Inject
    lateinit var authenticator: Authenticator

    init {
        ComponentHolder.appComponent.inject(this)
    }

    override suspend fun doWork(): Result =
            apiWorker("OTP") {
                // The key is checked before the nonce, so a job lacking both fails with
                // WORKER_FAILURE rather than INVALID_PARAMETERS.
                val key = deployment.fetchKey()
                if (key == null) {
                    Logger.warn(tag, "Repository key missing")
                    return@apiWorker AuthError(code = ReturnCode.WORKER_FAILURE, message = "Repository key missing")
                }
                // A missing value and an empty value both count as absent.
                val otp: String? = inputData.getString("DM_NONCE")
                if (otp.isNullOrEmpty()) {
                    Logger.warn(tag, "OTP (nonce) is missing")
                    return@apiWorker AuthError(code = ReturnCode.INVALID_PARAMETERS, message = "OTP is missing")
                }
                // Only encryption and decoding sit inside runCatching, so an exception thrown by
                // submitOtp in onSuccess is not turned into an AuthError here.
                kotlin.runCatching {
                    val encrypted = NonceEncryptor.encrypt(cipher, key, otp.toByteArray())
                    encrypted.decodeToString()
                }.fold(
                        onSuccess = { nonce ->
                            Logger.info(tag, "OTP processing SUCCEEDED!")
                            authenticator.submitOtp(OtpMessage(nonce, now()))
                            AuthSuccess(inputData)
                        },
                        onFailure = {
                            Logger.error(tag, "OTP processing FAILED!", it)
                            AuthError(code = ReturnCode.WORKER_FAILURE, message = it.message)
                        }
                )
            }
}
