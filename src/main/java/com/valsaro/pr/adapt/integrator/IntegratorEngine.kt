/*
 * Serves data queries to caller packages: storage and usage stats, a temp ID, download and command
 * status, and subscriber identifiers. Each public method wraps its work in authorize. The block
 * runs only after the settings have loaded and the caller has passed the whitelist, signature and
 * blocked-list checks. Settings, files and integrator status come from Deployment repositories.
 * Engine starts background work: the launch sequence when no settings exist, and the temp-ID sync
 * when no cached ID exists. Results come back as ApiResult values, and several failures from
 * system services, workers and queries become ApiError codes.
 */
package com.valsaro.pr.adapt.integrator

import android.content.Context
import android.content.pm.PackageInfo
import androidx.work.WorkInfo
import app.collections.filterNotNullValues
import app.factory.DownloadStatus
import app.pm.PackageManagerCompat
import app.services.AppServices
import app.storage3.DownloadQuery
import app.usage.StorageStats
import app.usage.StorageStatsManagerBase
import app.usage.UsageStats2
import app.usage.UsageStatsManagerBase
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.parseReturnCode
import com.valsaro.pr.adapt.data.Deployment
import com.valsaro.pr.adapt.data.instruction.CommandProgress
import com.valsaro.pr.adapt.data.instruction.InstructionProgressStore
import com.valsaro.pr.adapt.engine.Engine
import com.valsaro.pr.adapt.repository.settings.Integrator
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.rx2.await
import logging.Logger
import java.util.UUID

internal open class IntegratorEngine(
    private val context: Context,
    private val engine: Engine,
    private val deployment: Deployment,
    private val usageStatsManager: UsageStatsManagerBase,
    private val storageStatsManager: StorageStatsManagerBase,
    private val instructionProcessingRegistry: InstructionProgressStore,
) {
    /**
     * Builds a map from package name to stats. Three kinds of name are dropped: names with no
     * PackageInfo, packages whose applicationInfo is null, and packages whose query fails. So
     * three names with one unknown give at most two entries.
     */
    open suspend fun getStorageStats(
        caller: String,
        targetPackages: List<String>,
    ): ApiResult<Map<String, StorageStats>> =
        authorize(caller, API_GET_STORAGE_STATS) {
            // A non-null error from handleSysApiState short-circuits through the elvis, so no
            // package is looked up without access.
            handleSysApiState(
                apiState = storageStatsManager.permissionState,
                feature = "Storage stats api",
            ) ?: ApiResult.Success(
                targetPackages
                    .mapNotNull { pckName ->
                        AppServices.getPackageManagerCompat(context).getPackageInfo(pckName)
                    }
                    .filter { pkgInfo -> pkgInfo.applicationInfo != null }
                    .associate { pkgInfo ->
                        pkgInfo.packageName to queryStorageStats(storageStatsManager, pkgInfo)
                    }
                    .filterNotNullValues(),
            )
        }

    open suspend fun getTempId(caller: String): ApiResult<String> =
        authorize(caller, API_GET_TEMP_ID) {
            Logger.debug(TAG, "Retrieving '$caller' TEMP_ID...")

            val repo = deployment.integratorRepository()
            // A cached status answers at once, without starting any background work.
            val cachedStatus = repo.fetchStatus(caller)

            when {
                cachedStatus != null -> {
                    Logger.debug(TAG, "Cached '$caller' TEMP_ID found, value=$cachedStatus")
                    ApiResult.Success(cachedStatus.tempId)
                }

                else -> {
                    // The lambda enqueues the sync work. first suspends until the observed work
                    // info reaches a finished state, whether succeeded, failed or cancelled.
                    val info = engine
                        .observeLaunch { workScheduler -> fetchTempIdFromCloud(caller, workScheduler) }
                        .first { workInfo -> workInfo.state.isFinished }
                    Logger.info(TAG, "Fetching TEMP_ID for $caller finished, result=$info")
                    if (info.state != WorkInfo.State.SUCCEEDED) {
                        // A missing or unparseable ERROR_CODE falls back to UNDEFINED, which
                        // mapReturnCode turns into ApiError.UNDEFINED.
                        val errorCode =
                            info.outputData.getString("ERROR_CODE")
                                ?.let { it.parseReturnCode(ReturnCode.UNDEFINED) }
                                ?: ReturnCode.UNDEFINED
                        val errorMessage = info.outputData.getString("ERROR_MESSAGE")
                        ApiResult.Error(
                            error = errorCode.mapReturnCode(),
                            message = errorMessage,
                        )
                    } else {
                        // On success the worker output is not read. The status is fetched from the
                        // repository again, and an entry that is still missing becomes an
                        // UNDEFINED error.
                        val tempIdStatus = repo.fetchStatus(caller)
                        when {
                            tempIdStatus != null -> ApiResult.Success(tempIdStatus.tempId)
                            else ->
                                ApiResult.Error(
                                    error = ApiError.UNDEFINED,
                                    message = "Missing synchronized temp ID",
                                )
                        }
                    }
                }
            }
        }

    open suspend fun getUsageStats(
        caller: String,
        targetPackage: String,
        startTime: Long,
        duration: Long,
    ): ApiResult<List<UsageStats2>> =
        authorize(caller, API_GET_USAGE_STATS) {
            handleSysApiState(
                apiState = usageStatsManager.permissionState,
                feature = "Usage stats api",
            ) ?: run {
                // "all" in any letter case keeps every package. Any other value keeps only the
                // package whose name equals it exactly, with case counting.
                val filter: (String) -> Boolean =
                    when {
                        targetPackage.equals("all", ignoreCase = true) -> ::matchAll
                        else -> { pckName -> matchPackage(targetPackage, pckName) }
                    }
                runCatching {
                    // The end time is startTime plus duration, so start 1000 and duration 500
                    // query 1000 to 1500. Any exception from the query becomes API_UNAVAILABLE
                    // with the exception's message.
                    ApiResult.Success(
                        usageStatsManager.queryAndAggregateUsageStats(
                            startTime,
                            duration + startTime,
                        )
                            .filterKeys(filter)
                            .values
                            .toList(),
                    )
                }
                    .getOrElse { ex -> ApiResult.Error(ApiError.API_UNAVAILABLE, ex.message) }
            }
        }

    open suspend fun cancelDownload(
        caller: String,
        jobId: Long,
    ): ApiResult<Boolean> =
        authorize(caller, API_CANCEL_DOWNLOAD) {
            // Passes jobId to removeOlderThan and returns its awaited Boolean unchanged.
            val deleted = deployment.fileRepository().removeOlderThan(jobId).await()
            ApiResult.Success(deleted)
        }

    open suspend fun getCommandStatuses(caller: String): ApiResult<List<CommandProgress>> =
        authorize(caller, API_GET_COMMAND_STATUS) {
            // A command status is visible to the caller only when the caller is its requester or
            // its integrator package.
            instructionProcessingRegistry
                .getAllProgress()
                .filter { cmdStatus -> caller == cmdStatus.requester || caller == cmdStatus.integratorPackage }
                .let { list -> ApiResult.Success(list) }
        }

    open suspend fun getDownloadStats(
        caller: String,
        identifier: String,
    ): ApiResult<DownloadStatus> =
        authorize(caller, API_GET_DOWNLOAD_STATS) {
            // Awaits a single status looked up by identifier through DownloadQuery.ById.
            val downloadStats =
                deployment
                    .fileRepository()
                    .observe(DownloadQuery.ById(value = identifier))
                    .await()

            ApiResult.Success(downloadStats)
        }

    open suspend fun getGid1(caller: String): ApiResult<String> =
        authorize(caller, API_GET_GID1) {
            // The subscriber info values are passed through unchanged, with no further check
            // beyond authorize.
            ApiResult.Success(AppServices.getPhoneSubscriberInfo(context).groupIdLevel1)
        }

    open suspend fun getImei(caller: String): ApiResult<String> =
        authorize(caller, API_GET_IMEI) {
            ApiResult.Success(AppServices.getPhoneSubscriberInfo(context).imei)
        }

    open suspend fun getMsisdn(caller: String): ApiResult<String> =
        authorize(caller, API_GET_MSISDN) {
            ApiResult.Success(AppServices.getPhoneSubscriberInfo(context).line1Number)
        }

    /**
     * Runs [block] only if the caller is whitelisted for [apiName], carries one of the
     * whitelisted signatures and is not blocked by the user.
     */
    @OptIn(ExperimentalStdlibApi::class)
    private suspend fun <T> authorize(
        caller: String,
        apiName: String,
        block: suspend () -> ApiResult<T>,
    ): ApiResult<T> {
        // Settings are awaited again on every call, so list changes apply to the next request.
        val settings = deployment.settingsRepository().observeSettings().await()

        return when {
            // With no settings yet, the launch sequence is queued and the caller gets NOT_READY,
            // so a later retry can succeed.
            settings == null -> {
                engine.enqueueKeptLaunchSequence()
                ApiResult.Error(ApiError.NOT_READY)
            }
            else -> {
                val whitelisted =
                    filterMatchingIntegrators(caller, apiName, settings.whitelistedIntegrators)

                when {
                    // No whitelist entry has both the caller's name and this API name.
                    whitelisted == null -> {
                        ApiResult.Error(
                            error = ApiError.FORBIDDEN,
                            message = "'$apiName' blocked for $caller",
                        )
                    }

                    // An entry passes only when it lists signatures, each hex string is decoded to
                    // bytes with the default flags, and hasSignatures answers true. A null answer
                    // fails, and so does an empty signature list. One passing entry is enough.
                    whitelisted.filter { integrator ->
                        integrator.signatures
                            ?.map { value -> value.hexToByteArray() }
                            ?.associateWith { PackageManagerCompat.SignatureFlags.flags() }
                            ?.takeIf { signatures ->
                                AppServices.getPackageManagerCompat(context).hasSignatures(
                                    caller,
                                    signatures,
                                )
                                    ?: false
                            }
                            ?.ifEmpty { null }
                            ?.let { true }
                            ?: false
                    }.isEmpty() -> {
                        ApiResult.Error(
                            error = ApiError.FORBIDDEN,
                            message = "No valid signature for $caller",
                        )
                    }

                    // The blocked list is checked last, under the same name and API rule, so
                    // BLOCKED_BY_USER is only returned to callers that are also whitelisted and
                    // signed.
                    filterMatchingIntegrators(caller, apiName, settings.blockedIntegrators) != null -> {
                        ApiResult.Error(ApiError.BLOCKED_BY_USER)
                    }

                    else -> block()
                }
            }
        }
    }

    /**
     * The name match counts case, but the API match does not, so apis ["GET_IMEI"] matches
     * "get_imei". A null list, entries with null or empty apis, and no match all give null, so
     * callers test for null rather than for emptiness.
     */
    private fun filterMatchingIntegrators(
        integrator: String,
        apiName: String,
        integratorList: List<Integrator>?,
    ): List<Integrator>? =
        integratorList
            ?.filter { entry -> entry.name == integrator }
            ?.filter { entry ->
                val whitelistedApis = entry.apis
                !whitelistedApis.isNullOrEmpty() && whitelistedApis.any { api -> api.equals(apiName, ignoreCase = true) }
            }
            ?.ifEmpty { null }

    /**
     * The UUID from enqueueTempIdSync is what the observeLaunch lambda in getTempId returns.
     */
    private fun fetchTempIdFromCloud(caller: String, manager: Engine): UUID {
        Logger.debug(TAG, "Fetching '$caller' TEMP_ID from cloud...")
        return manager.enqueueTempIdSync(caller)
    }

    private fun ReturnCode.mapReturnCode(): ApiError =
        when (this) {
            // Transport failures and CLIENT_BLACKLISTED all map to NETWORK_ERROR. Codes not listed
            // below map to UNDEFINED.
            ReturnCode.NETWORK_ERROR,
            ReturnCode.HTTP_ERROR,
            ReturnCode.HTTP_REQUEST_TIMEOUT,
            ReturnCode.CLIENT_BLACKLISTED,
            -> ApiError.NETWORK_ERROR

            ReturnCode.AUTH_INVALID_SIM,
            ReturnCode.AUTH_NO_TEL_IDS,
            -> ApiError.INVALID_SIM

            ReturnCode.INTEGRATOR_FORBIDDEN -> ApiError.FORBIDDEN

            else -> ApiError.UNDEFINED
        }

    /**
     * Any throwable from queryStats is logged with the package name and turned into null, which
     * filterNotNullValues then drops from the result map.
     */
    private fun queryStorageStats(
        storageStatsManager: StorageStatsManagerBase,
        info: PackageInfo,
    ): StorageStats? =
        runCatching { this.storageStatsManager.queryStats(info) }
            .onFailure { t ->
                Logger.error(TAG, "Storage stats fetching failed for '${info.packageName}'", t)
            }
            .getOrNull()

    /**
     * The system API state as the usage/storage stats managers report it: 1 means access is
     * granted and gives null, so the caller goes on with its query; any other state (2 denied or
     * unavailable, 4 another app-op mode) answers API_UNAVAILABLE.
     */
    private fun <T> handleSysApiState(apiState: Int, feature: String): ApiResult<T>? =
        if (apiState == 1) {
            // Null tells the caller to go on with its own query.
            null
        } else {
            Logger.warn(TAG, "$feature not available, state=$apiState")
            ApiResult.Error(ApiError.API_UNAVAILABLE, "$feature not available, state=$apiState")
        }

    /**
     * Ignores its argument so that its reference fits the (String) -> Boolean filter type.
     */
    private fun matchAll(@Suppress("UNUSED_PARAMETER") pkgName: String) = true

    private fun matchPackage(target: String, input: String) = input == target

    internal companion object {
        private val TAG = Logger.tag("IntegratorEngine")

        /*
         * The API names the cloud settings list for each integrator (whitelist and blocked list);
         * the same names as the provider's query paths.
         */
        const val API_GET_TEMP_ID = "temp_id"
        /**
         * authorize compares these names to the settings' apis with case ignored.
         */
        const val API_GET_DOWNLOAD_STATS = "get_download_stats"
        const val API_CANCEL_DOWNLOAD = "cancel_download"
        const val API_GET_COMMAND_STATUS = "get_command_status"
        const val API_GET_MSISDN = "get_msisdn"
        const val API_GET_GID1 = "get_gid1"
        const val API_GET_IMEI = "get_imei"
        const val API_GET_STORAGE_STATS = "get_storage_stats"
        const val API_GET_USAGE_STATS = "get_usage_stats"
    }
}
