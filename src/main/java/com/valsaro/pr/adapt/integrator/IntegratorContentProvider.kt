/*
 * Serves a read-only query endpoint. The last path segment of the URI picks an API object, and the
 * selection args are parsed into named parameters. That object's result comes back as a Cursor.
 * Each query injects dependencies, checks the authority, runs the chosen API synchronously, then
 * logs either success or error. Any exception raised inside the try is mapped to an ApiError and
 * rethrown as an IllegalStateException carrying the error name. Insert, update, delete and getType
 * do nothing.
 */
package com.valsaro.pr.adapt.integrator

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import app.di5.ComponentHolder
import app.logging.EventLog
import app.text.ExceptionTranslator
import com.valsaro.pr.adapt.utils.ParsedParameters
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import logging.Logger

class IntegratorContentProvider : ContentProvider() {

    @Inject
    internal lateinit var integratorEngine: IntegratorEngine

    override fun onCreate(): Boolean = true

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
    ): Cursor? {
        // Injection runs on every query rather than in onCreate, so integratorEngine is usable
        // only after this line; callApi must come later.
        ComponentHolder.get().inject(this)

        // A URI with no path yields an empty string, which matches no API in callApi and gives
        // API_UNAVAILABLE.
        val query = uri.lastPathSegment ?: ""

        val authority = uri.authority ?: ""
        val caller = callingPackage ?: ""
        val args = ParsedParameters(selectionArgs ?: emptyArray())

        return try {
            logApiStart(query, caller, args)

            // A wrong authority throws IllegalArgumentException here, so the caller receives
            // INVALID_PARAM.
            require(authority == "com.valsaro.pr.adapt.provider") { "Invalid authority=$authority" }

            callApi(caller, query, args)

        } catch (e: Exception) {
            // IllegalArgumentException comes from the authority check or from an API's argument
            // checks. Other exceptions go through ExceptionTranslator with toIntegratorException
            // as the converter, and the resulting apiError is used.
            val apiError = when (e) {
                is IllegalArgumentException -> ApiError.INVALID_PARAM

                else -> ExceptionTranslator.translate(e, IntegratorException::class.java, ::toIntegratorException).apiError
            }
            ApiResult.Error(apiError, e.message)

        }.let { result ->
            when (result) {
                is ApiResult.Success -> {
                    logApiSuccess(query, caller, result)
                    // A success whose value is null returns a null cursor rather than an error.
                    result.value?.cursor
                }

                is ApiResult.Error -> {
                    logApiError(query, caller, result)
                    // The caller sees only the error name as the exception message; the detailed
                    // message is written only to the logs.
                    throw IllegalStateException(result.error.name)
                }
            }
        }
    }


    private fun logApiStart(query: String, caller: String, args: ParsedParameters) {
        Logger.info(TAG, "Query OnDeviceAPI content provider with uri=$args, caller=$caller, selection=$query, args=${args.parameters.contentToString()}")
        EventLog.log("ON_DEVICE_API_START", query, "CP", caller, "$args")
    }

    private fun logApiError(query: String, caller: String, result: ApiResult.Error) {
        Logger.error(TAG, "API call error=$result.")
        EventLog.log("ON_DEVICE_API_END", query, "CP", caller, "error", result.error, "error=${result.message}")
    }

    private fun logApiSuccess(query: String, caller: String, result: ApiResult.Success<DataCursor>) {
        Logger.debug(TAG, "API call result=$result")
        EventLog.log("ON_DEVICE_API_END", query, "CP", caller, "success", result.value?.description)
    }

    // Dispatches the request to the API selected by the (case-insensitive) path.
    private fun callApi(caller: String, query: String, args: ParsedParameters): ApiResult<DataCursor> = runBlocking {
        // The runBlocking above holds the calling thread until the selected suspending queryCursor
        // returns.
        when (query.lowercase()) {
            "temp_id" -> TempIdApi.queryCursor(integratorEngine, caller, args)

            "get_download_stats" -> DownloadStatusApi.queryCursor(integratorEngine, caller, args)

            "cancel_download" -> DownloadCancelApi.queryCursor(integratorEngine, caller, args)

            "get_command_status" -> CommandStatusApi.queryCursor(integratorEngine, caller, args)

            "get_msisdn" -> MsisdnApi.queryCursor(integratorEngine, caller, args)

            "get_gid1" -> Gid1Api.queryCursor(integratorEngine, caller, args)

            "get_imei" -> ImeiApi.queryCursor(integratorEngine, caller, args)

            "get_storage_stats" -> StorageStatsApi.queryCursor(integratorEngine, caller, args)

            "get_usage_stats" -> UsageStatsApi.queryCursor(integratorEngine, caller, args)

            else -> ApiResult.Error(ApiError.API_UNAVAILABLE, "Invalid path=$query")
        }
    }

    /**
     * None of the write operations is supported; each returns null or zero without touching data.
     */
    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        private val TAG = Logger.tag("IntegratorContentProvider")
        /**
         * The throwable is ignored, so every converted exception maps to UNDEFINED.
         */
        private fun toIntegratorException(throwable: Throwable): IntegratorException = IntegratorException(ApiError.UNDEFINED)
    }
}
