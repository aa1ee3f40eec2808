/*
 * Wraps coroutine workers so that each run is logged at start and end and its outcome becomes a
 * ListenableWorker.Result. apiWorker maps an AuthResult through a RetryPolicy. simpleWorker runs a
 * block that returns a Result itself and retries exceptions only below a fixed attempt count.
 * syncWorker reads the retry count from deployment settings and then delegates to apiWorker. Small
 * adapters and flag properties expose synchronizers, instruction stores, input data and tags.
 */
package com.valsaro.pr.adapt.engine

import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import app.logging.EventLog
import app.network2.SuspendFetcher
import app.text.AuthResult
import com.valsaro.pr.adapt.api.InstructionService
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Instruction
import com.valsaro.pr.adapt.utils.toReturnCode
import app.instruction.store.InstructionDataSource as InstructionSource
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.rx2.await
import logging.Logger

/**
 * Runs block once for this attempt. Success becomes Result.success with its data, and any error,
 * returned or built from a caught exception, goes to retryPolicy with runAttemptCount.
 */
suspend fun CoroutineWorker.apiWorker(name: String,
                                      retryPolicy: RetryPolicy = RetryPolicy.FACTORY.default(),
                                      block: suspend () -> AuthResult<Data>): ListenableWorker.Result
{
    Logger.debug(TAG, describeWorker(name, 0, "START"), ", input: $inputData, tags: $tags")
    EventLog.log("WORKER_START", name, id, "attempt=${runAttemptCount}", "input=$inputData", "tags=$tags")

    val result = try {
        block()
    }
    catch (e: TimeoutCancellationException)
    {
        // TimeoutCancellationException is a CancellationException, so this catch must stay before
        // the next one or timeouts would be rethrown instead of reported as WORKER_TIMEOUT.
        Logger.error(TAG, describeWorker(name, 0, "TIMEOUT"), e)
        AuthResult.AuthError(ReturnCode.WORKER_TIMEOUT, e.message)
    }
    catch (e: CancellationException)
    {
        // Rethrowing keeps coroutine cancellation working; without it the Exception catch would
        // turn a cancelled job into an error result.
        throw e
    }
    catch (e: Exception)
    {
        Logger.error(TAG, describeWorker(name, 0, "EXCEPTION"), e)
        AuthResult.AuthError(e.toReturnCode(), e.message)
    }

    return when (result)
    {
        is AuthResult.AuthSuccess -> {
            Logger.debug(TAG, describeWorker(name, 0, "COMPLETED"), ", Result: ${result.data}")
            EventLog.log("WORKER_END", name, id, "COMPLETED", result.data)
            ListenableWorker.Result.success(result.data)
        }
        is AuthResult.AuthError ->
        {
            // A false answer ends the work, and the error code and message go into the output
            // data.
            if (!retryPolicy.shouldRetry(runAttemptCount, result.code))
            {
                Logger.warn(TAG, describeWorker(name, 0, "FAILED"), ", error: $result")
                EventLog.log("WORKER_END", name, id, "FAILED", result)
                buildFailure(result)
            }
            else
            {
                Logger.warn(TAG, describeWorker(name, 0, "RETRY"), ", error: $result")
                EventLog.log("WORKER_END", name, id, "RETRY", result)
                ListenableWorker.Result.retry()
            }
        }
    }
}

/**
 * Every fetch is logged and then delegated to the deployment's authenticated synchronizer.
 */
fun <T> T.asRepoSync(): SuspendFetcher where T : ListenableWorker, T : DeploymentSource =
    object: SuspendFetcher
    {
        override suspend fun <R> fetch(block: suspend (String) -> AuthResult<out R>): AuthResult<out R>
        {
            EventLog.log("REPO_SYNC_CALLED", this@asRepoSync.name)
            // runAttemptCount is read on each fetch, so the synchronizer gets the attempt count
            // current at call time.
            return this@asRepoSync.deployment.authenticatedSynchronizer(runAttemptCount).fetch(block)
        }
    }

/**
 * Build up result wrapper with error for work
 * */
fun ListenableWorker.buildFailure(error: AuthResult.AuthError): ListenableWorker.Result =
    ListenableWorker.Result.failure(buildWorkerData {
        putString("ERROR_CODE", error.code.toString())
        // ERROR_CODE is always written as the code's toString text, and ERROR_MESSAGE only when
        // the error has a message.
        error.message?.let { putString("ERROR_MESSAGE", it) }
    })

/**
 * Builds a label such as {id/hash} [ Processing 'sync' RETRY (2/5) ] from the worker id, its hash
 * code, the attempt count and the given retries.
 */
private fun CoroutineWorker.describeWorker(name: String, retries: Int, state: String): String
    = "{$id/${hashCode()}} [   Processing '$name' $state (${runAttemptCount}/${retries})    ]"

/**
 * Forwards both lookup and processing unchanged to the instruction store.
 */
suspend fun InstructionSource.asInstructionSource(): InstructionService =
    object : InstructionService
    {
        override suspend fun findInstruction(id: String): Instruction? =
            this@asInstructionSource.findInstruction(id)

        override suspend fun processInstruction(instruction: Instruction)
        {
            this@asInstructionSource.processInstruction(instruction)
        }
    }

suspend fun CoroutineWorker.simpleWorkerWithContext(context: WorkerContext, block: suspend () -> ListenableWorker.Result)
        = simpleWorker(context.name, context.retries, context.retryPolicy, block)

suspend fun CoroutineWorker.simpleWorker(
    name: String,
    retries: Int = 0,
    shouldRetry: (Throwable) -> Boolean = { true },
    block: suspend () -> ListenableWorker.Result
): ListenableWorker.Result
{
    Logger.debug(TAG, describeWorker(name, retries, "START"), ", input: $inputData, tags: $tags")
    EventLog.log("WORKER_START", name, id, "attempt=${runAttemptCount}", "input=$inputData", "tags=$tags")
    return try
    {
        // A run past the limit fails here: with retries = 2 and runAttemptCount = 3, the
        // IllegalStateException is caught below, and because 3 is not below 2 the result is
        // failure.
        check(runAttemptCount <= retries) { "Invalid run attempts: $runAttemptCount/$retries" }
        val result = block()
        Logger.debug(TAG, describeWorker(name, retries, "COMPLETED"), ", Result: $result")
        EventLog.log("WORKER_END", name, id, inputData, result)
        result
    }
    catch (e: TimeoutCancellationException)
    {
        Logger.error(TAG, describeWorker(name, retries, "TIMEOUT"), e)
        EventLog.log("WORKER_END", name, id, "TIMEOUT")
        // Retry needs the predicate and an attempt below retries: with retries = 2, attempts 0 and
        // 1 may retry and attempt 2 fails, so there are at most three runs.
        if (shouldRetry(e) && runAttemptCount < retries) ListenableWorker.Result.retry() else ListenableWorker.Result.failure()
    }
    catch (e: CancellationException)
    {
        throw e
    }
    catch (e: Exception)
    {
        Logger.error(TAG, describeWorker(name, retries, "FAILED"), e)
        EventLog.log("WORKER_END", name, id, e)
        if (shouldRetry(e) && runAttemptCount < retries) ListenableWorker.Result.retry() else ListenableWorker.Result.failure()
    }
}

val ListenableWorker.isOobeSequence: Boolean
    get() = inputData.getBoolean("OOBE_SEQUENCE", false)

/**
 * SIM_SWAP, SELF_UPDATE and BOOT_SEQUENCE come from the worker's tags, not its input data.
 */
val ListenableWorker.isSimSwap: Boolean
    get() = tags.contains("SIM_SWAP")

suspend fun <W> W.syncWorker(name: String = this.name, block: suspend () -> AuthResult<Data>): ListenableWorker.Result
        where W : CoroutineWorker, W: DeploymentSource
{
    // Settings are read once per run before the block starts, and the limit falls back to 5 when
    // no networkRetry value is available.
    val settings = deployment.settingsRepository().observeSettings().await()
    val retries = settings?.networkRetry ?: 5
    return apiWorker(name, RetryPolicy.FACTORY.withRetries(retries), block)
}

val ListenableWorker.isSelfUpdate: Boolean
    get() = tags.contains("SELF_UPDATE")

val ListenableWorker.isBootSequence: Boolean
    get() = tags.contains("BOOT_SEQUENCE")

/**
 * One logger tag is shared by all these worker helpers.
 */
private val TAG = Logger.tagFor("CoroutineWorker")
