/*
 * Checks a downstream message handed to a background job. It recomputes the message's HMAC with
 * the deployment's repository key and compares the result with the value that came with the
 * message. The message fields come from the worker input, and the auth token comes from the stored
 * session. A valid message returns the original input data as success. A missing key, a blank
 * field or a mismatch returns a worker-failure error.
 */
package com.valsaro.pr.adapt.data.messaging

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.valsaro.pr.adapt.SystemInfoReport
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.data.Deployment
import com.valsaro.pr.adapt.engine.apiWorker
import com.valsaro.pr.adapt.repository.cm.DownstreamMessage
import app.text.AuthResult
import common.ByteEncoding
import crypto.Hmac
import app.di5.ComponentHolder
import javax.inject.Inject
import logging.Logger

class DownstreamProcessingWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams) {

    @Inject
    lateinit var deployment: Deployment

    @Inject
    lateinit var adaptInfo: SystemInfoReport

    init {
        ComponentHolder.appComponent.inject(this)
    }

    private companion object {
        val TAG = Logger.tag("DownstreamProcessingWorker")
    }

    /**
     * The HMAC bytes are encoded to a string so they can be compared directly with the message's
     * hmac field.
     */
    private fun computeHmac(key: ByteArray, message: String): String =
        ByteEncoding.encodeToString(Hmac.compute(message, key))

    /**
     * Returns true only when instruction, hmac and nonce are all non-blank and the HMAC over
     * token, instruction and nonce matches. The id field plays no part in the check.
     */
    private fun verifyMessage(downstreamMessage: DownstreamMessage, repositoryKey: ByteArray, authToken: String?): Boolean {

        var result = true

        val validateIds = listOf(downstreamMessage.instruction, downstreamMessage.hmac, downstreamMessage.nonce)
        if (validateIds.any { it.isNullOrBlank() }) {
            Logger.error(TAG, "Invalid message identifiers: $downstreamMessage")
            result = false
        } else {
            // OTP instructions are signed without the auth token
            val rawToken =
                if (downstreamMessage.instruction?.equals("OTP", ignoreCase = true) == true) "" else authToken ?: ""

            val dataString = rawToken + downstreamMessage.instruction + downstreamMessage.nonce
            val expectedHmac = computeHmac(repositoryKey, dataString)

            if (expectedHmac != downstreamMessage.hmac) {
                Logger.error(TAG, "HMAC verification failed, actual='${downstreamMessage.hmac}'")
                result = false
            }
        }
        return result
    }

    override suspend fun doWork() =
        apiWorker(name = "DOWNSTREAM PROCESSING") {

            // Log worker information
            adaptInfo.logInfo(worker = this@DownstreamProcessingWorker, tag = TAG)

            // Without the repository key nothing can be verified, so the job fails before the
            // session is read.
            val repositoryKey = deployment.fetchKey()

            if (repositoryKey == null) {
                Logger.error(TAG, "Repository key missing")
                AuthResult.AuthError(ReturnCode.WORKER_FAILURE, "Repository key missing")
            } else {
                val repositoryAuth = deployment.authRepository()

                val session = repositoryAuth.loadSession()
                val authToken = session?.token

                // A missing token only logs a warning. Verification still runs and then expects a
                // signature made without a token.
                if (authToken.isNullOrEmpty()) {
                    Logger.warn(TAG, "Auth token is missing")
                }

                val message = DownstreamMessage(
                    id = inputData.getString("DM_ID"),
                    instruction = inputData.getString("DM_INSTRUCTION"),
                    hmac = inputData.getString("DM_HMAC"),
                    nonce = inputData.getString("DM_NONCE")
                )

                // On success the unchanged input data becomes the success value.
                if (verifyMessage(message, repositoryKey, authToken))
                    AuthResult.AuthSuccess<Data>(inputData).also {
                        Logger.debug(TAG, "Downstream '${this@DownstreamProcessingWorker.id}' validation SUCCEEDED!")
                    } else AuthResult.AuthError(
                    ReturnCode.WORKER_FAILURE,
                    "Downstream '${this@DownstreamProcessingWorker.id}' validation FAILED!"
                ).also {
                    Logger.error(TAG, "Downstream '${this@DownstreamProcessingWorker.id}' validation FAILED!")
                }
            }
        }
}
