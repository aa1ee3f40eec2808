/*
 * Runs as a WorkManager coroutine worker that, only during the OOBE sequence, resolves a set of
 * PVPL instruction IDs and returns them in the output data under PVPL_INSTRUCTION_IDS. The stored
 * config is loaded first, and a source is picked from it by app version code. If that source has a
 * URL, locally stored instructions are used, and remote ones are fetched from the URL only when
 * none are stored. Once the IDs are resolved, the loaded config is saved back marked complete, so
 * later runs select no source.
 */
package com.valsaro.pr.adapt.data.instruction

import android.content.Context
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.valsaro.pr.adapt.AppConfig
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.data.Deployment
import com.valsaro.pr.adapt.engine.isOobeSequence
import com.valsaro.pr.adapt.engine.putStringSet
import com.valsaro.pr.adapt.engine.simpleWorker
import com.valsaro.pr.adapt.repository.instruction.PvplConfig
import com.valsaro.pr.adapt.repository.instruction.PvplSource
import com.valsaro.pr.adapt.utils.getVersionCode
import com.valsaro.pr.adapt.utils.toReturnCode
import app.di5.ComponentHolder
import app.logging.EventLog
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toSet
import logging.Logger
import logging.Logger.logTag
import app.instruction.store.PvplInstructionStore as PvplInstructionRepository

class PvplSyncWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    @Inject
    lateinit var adaptComponent: AppConfig

    @Inject
    lateinit var deployment: Deployment

    /**
     * Set in getPvplSource before a source is selected, and read in doWork after the IDs are
     * resolved. It stays null if getConfig throws, and then nothing is saved.
     */
    private var fetchedConfig: PvplConfig? = null

    init {
        // Injection happens in init so that the lateinit fields are set before doWork touches
        // them; reading them earlier would throw.
        ComponentHolder.appComponent.inject(this)
    }

    override suspend fun doWork(): Result = simpleWorker("PVPL SYNC WORK", 1) {

        if (!isOobeSequence) {
            Logger.debug(logTag, "Not in OOBE sequence, skipping PVPL")
            // Outside OOBE the input data is passed through unchanged as the output, and no config
            // is read or saved.
            return@simpleWorker Result.success(inputData)
        }

        // Only sync in case of OOBE
        val instructionSource = deployment.pvplInstructionRepository()
        val instructionIds: Set<String> = try {
            val source = getPvplSource(instructionSource)
            val configurationUrl = source?.url?.let { Uri.parse(it) }
            // A null source, whether from a complete config, an unknown version or a disabled
            // match, yields an empty ID set. The config is still saved as complete below.
            if (configurationUrl == null) {
                setOf()
            } else {
                // Local instructions take precedence; remote ones are fetched only when none are stored
                getPvplInstructions(instructionSource).ifEmpty {
                    syncPvplInstructions(
                        instructionSource,
                        configurationUrl
                    )
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the generic Exception branch so that it is never
            // turned into an empty result or a logged failure.
            throw e
        } catch (e: Exception) {
            Logger.error(logTag, "PVPL fetching failed, skipping PVPL, reason=$e")
            // Only a body-parsing failure and a not-found status count as "no PVPL": they give an
            // empty set, and the config is then marked complete. Any other code rethrows, so the
            // worker fails, the config stays incomplete and a later run retries.
            when (e.toReturnCode()) {
                ReturnCode.HTTP_BODY_PARSING_FAILED,
                ReturnCode.HTTP_NOT_FOUND -> setOf()

                else -> throw e
            }
        }

        // The copy changes only isComplete, so the next selectPvplSource call returns null at its
        // first check.
        fetchedConfig?.let { instructionSource.saveConfig(it.copy(isComplete = true)) }

        Result.success(inputData.putStringSet("PVPL_INSTRUCTION_IDS", instructionIds))
    }

    private suspend fun getPvplSource(instructionSource: PvplInstructionRepository): PvplSource? {
        Logger.info(logTag, "Fetching PVPL configuration...")
        val source = try {
            val config = instructionSource.getConfig()
            // The config is marked complete only once the instructions are resolved, so a failed
            // run leaves it incomplete and a later run selects the source again.
            fetchedConfig = config
            selectPvplSource(config)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.error(logTag, "PVPL configuration sync failed, reason=$e")
            throw e
        }
        Logger.info(logTag, "PVPL configuration fetched=$source")
        EventLog.log("PVPL_CONFIG_PICKED", source)
        return source
    }

    private suspend fun getPvplInstructions(instructionSource: PvplInstructionRepository): Set<String> {
        Logger.info(logTag, "Reading local PVPL instructions...")
        val instructionIds = try {
            // The repository result is collected as a flow into a set of IDs, so duplicate IDs
            // collapse into one.
            instructionSource.getLocalInstructions().map { it.id }.toSet()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.error(logTag, "PVPL instructions sync reading, reason=$e")
            throw e
        }
        Logger.info(logTag, "PVPL local instructions fetched=$instructionIds")
        return instructionIds
    }

    private suspend fun syncPvplInstructions(
        instructionSource: PvplInstructionRepository,
        configurationUrl: Uri
    ): Set<String> {
        Logger.info(logTag, "Fetching remote PVPL instructions...")
        val instructionIds = try {
            instructionSource.fetchRemoteInstructions(configurationUrl).map { it.id }.toSet()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.error(logTag, "PVPL instructions sync failed, reason=$e")
            throw e
        }
        Logger.info(logTag, "PVPL remote instructions fetched=$instructionIds")
        EventLog.log("PVPL_INSTRUCTION_SYNCED", instructionIds)
        return instructionIds
    }

    private fun selectPvplSource(config: PvplConfig): PvplSource? {
        if (config.isComplete || config.configuration.isNullOrEmpty()) {
            Logger.info(logTag, "No PVPL to be executed")
            return null
        }

        // Without a version code no source can be matched, so selection gives up instead of
        // guessing.
        val version = applicationContext.getVersionCode() ?: run {
            Logger.warn(logTag, "Failed to retrieve ADaPt app version")
            return null
        }

        // The debug log runs whether or not a source matched. A matched but disabled source is
        // treated like no match, and both cases return null.
        return VersionSelector.selectSource(config, version)
            .also { Logger.debug(logTag, "Matched PVPL source=$it") }
            ?.takeIf { it.isEnabled }
            ?: run {
                Logger.warn(logTag, "No matched PVPL enabled source")
                null
            }
    }

    private companion object {
        private val logTag = "PvplSyncWorker".logTag()
    }
}
