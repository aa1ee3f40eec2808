/*
 * Turns app events and downstream messages into WorkManager work: each entry point builds a chain
 * of one-time requests and enqueues it under a unique work name, so chains sharing a name run one
 * after another rather than in parallel. Requests come from buildRequest, driven by a Sequence
 * that carries shared input data, tags, an optional input merger and flags;
 * enqueueSequenceWithPolicy turns those flags into a fixed order of worker steps. Every multi-step
 * chain ends with ClearCombinedInputWorker. The WorkManager instance is created lazily and shared
 * by all methods, and relaunch cancels all of its work before rescheduling.
 */
package com.valsaro.pr.adapt.engine

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.InputMerger
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkContinuation
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.valsaro.pr.adapt.AppConfig
import com.valsaro.pr.adapt.cm.CmRegistrationWorker
import com.valsaro.pr.adapt.data.auth.AuthWorker
import com.valsaro.pr.adapt.data.auth.OtpWorker
import com.valsaro.pr.adapt.data.files.FilesCleanupWorker
import com.valsaro.pr.adapt.data.instruction.InstructionEnqueuingWorker
import com.valsaro.pr.adapt.data.instruction.InstructionResumingWorker
import com.valsaro.pr.adapt.data.instruction.InstructionSyncWorker
import com.valsaro.pr.adapt.data.instruction.PvplProcessingWorker
import com.valsaro.pr.adapt.data.instruction.PvplReportWorker
import com.valsaro.pr.adapt.data.instruction.PvplResumingWorker
import com.valsaro.pr.adapt.data.instruction.PvplSyncWorker
import com.valsaro.pr.adapt.data.integrator.TempIdSyncWorker
import com.valsaro.pr.adapt.data.messaging.DownstreamProcessingWorker
import com.valsaro.pr.adapt.data.metadata.MetadataReportWorker
import com.valsaro.pr.adapt.data.ping.PingWorker
import com.valsaro.pr.adapt.data.settings.SettingsUpdateWorker
import com.valsaro.pr.adapt.repository.cm.DownstreamMessage
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import app.util.date.DateFormatters

/**
 * Every public member except enqueueFcmSequence is open, so subclasses can override the scheduling
 * entry points; the class itself holds only the lazy WorkManager handle and three fixed backoff
 * settings.
 */
open class Engine(
    context: Context,
) {

    /**
     * Pairs a WorkManager backoff policy with its base delay, which buildRequest applies in
     * TimeUnit.MILLISECONDS.
     */
    private data class Backoff(val policy: BackoffPolicy, val duration: Long)

    /**
     * Resolved on the first getWorkManager call, not at construction, so building an Engine does
     * not touch WorkManager; the lambda keeps the constructor's context for that call.
     */
    private val workManager = lazy { WorkManager.getInstance(context) }

    /**
     * Default backoff for buildRequest: exponential from writeTimeoutMillis, so with a 10000 ms
     * base the retry delays would grow about 10 s, 20 s, 40 s.
     */
    private val exponentialBackoff =
        Backoff(BackoffPolicy.EXPONENTIAL, AppConfig.writeTimeoutMillis)
    /**
     * Linear backoff for the PVPL resuming and processing steps and for instruction enqueuing;
     * each retry waits one more shortTimeoutMillis (base, 2×base, 3×base).
     */
    private val launchBackoff =
        Backoff(BackoffPolicy.LINEAR, AppConfig.shortTimeoutMillis)
    /**
     * Linear backoff for the ResetAdaptWorker step in message-driven resets, the same criteria
     * scheduleResetAdapt sets by hand.
     */
    private val resetBackoff =
        Backoff(BackoffPolicy.LINEAR, AppConfig.pollIntervalMillis)

    /**
     * Routes a message by its instruction string to one of five chain builders, each returning
     * Unit; any other value, a null instruction included, throws IllegalArgumentException to the
     * caller and enqueues nothing.
     */
    open fun dispatchMessage(message: DownstreamMessage) = when (val instruction = message.instruction) {
        "SYNC" -> enqueueInstructionSync(message)
        "UPDATE" -> enqueueSettingsUpdate(message)
        "OTP" -> enqueueOtpReset(message)
        "REPORT" -> enqueueReport(message)
        "RESET" -> enqueueResetAdapt(message)
        else -> throw IllegalArgumentException("Instruction '$instruction' not supported")
    }

    open fun relaunch(reset: Boolean) {
        // Cancelling first matters: cancelled work counts as finished, so the KEEP policy in
        // schedulePeriodicLaunch then enqueues a fresh periodic request instead of keeping the old
        // one.
        getWorkManager().cancelAllWork()
        schedulePeriodicLaunch()
        // With reset only the delayed ResetAdaptWorker follows; otherwise the SELF_UPDATE chain
        // runs launch, CmRegistration, Auth, MetadataReport, SettingsUpdate, MetadataReport,
        // InstructionSync, InstructionEnqueuing, Ping, MetadataReport, SettingsUpdate,
        // InstructionSync, InstructionEnqueuing and the clear step, 14 requests in all.
        if (reset) scheduleResetAdapt()
        else enqueueSequence(
            Sequence(
                tags = listOf("SELF_UPDATE"),
                isFcm = true,
                isPing = true,
                isReport = true,
                isUpdate = true,
                isSync = true,
            )
        )
    }

    /**
     * Enqueues work for metadata report requested by a downstream message
     */
    private fun enqueueReport(message: DownstreamMessage) {
        // RETRIES 5 and FORCED_METADATA are added on top of the DM_* keys; both built requests
        // share this input and the default exponential backoff.
        val sequence = Sequence(
            input = buildInputData(message)
                .copyAndModify {
                    putInt("RETRIES", 5)
                    putBoolean("FORCED_METADATA", true)
                }
        )

        val download = buildRequest(DownstreamProcessingWorker::class.java, sequence)
        val upload = buildRequest(MetadataReportWorker::class.java, sequence)
        val clear = OneTimeWorkRequest.from(ClearCombinedInputWorker::class.java)

        // APPEND_OR_REPLACE queues this chain behind any unfinished METADATA_REPORT_WORK chain,
        // one from requestMetadataReport included; if that chain failed or was cancelled it is
        // replaced instead, so one failure does not block later reports.
        getWorkManager()
            .beginUniqueWork(
                "METADATA_REPORT_WORK",
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                download
            )
            .then(upload)
            .then(clear)
            .enqueue()
    }

    /**
     * Enqueues work for settings update requested by a downstream message
     */
    private fun enqueueSettingsUpdate(message: DownstreamMessage) {
        // The input holds the DM_* keys plus FORCED_UPDATE, with no RETRIES key as enqueueReport
        // adds.
        val sequence = Sequence(
            input = buildInputData(message)
                .putBoolean("FORCED_UPDATE", true)
        )

        val download = buildRequest(DownstreamProcessingWorker::class.java, sequence)
        val update = buildRequest(SettingsUpdateWorker::class.java, sequence)
        val upload = buildRequest(MetadataReportWorker::class.java, sequence)
        val clear = OneTimeWorkRequest.from(ClearCombinedInputWorker::class.java)

        // Shares SETTINGS_UPDATE_WORK with requestSettingsUpdate, so a message-driven update and a
        // requested one never run at the same time.
        getWorkManager()
            .beginUniqueWork(
                "SETTINGS_UPDATE_WORK",
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                download
            )
            .then(update)
            .then(upload)
            .then(clear)
            .enqueue()
    }

    /**
     * Enqueues forced settings update followed by metadata report
     */
    open fun requestSettingsUpdate(): UUID {
        // With no message there are no DM_* keys, and the chain starts directly at
        // SettingsUpdateWorker.
        val sequence = Sequence(
            input = buildWorkerData {
                putInt("RETRIES", 5)
                putBoolean("FORCED_UPDATE", true)
            }
        )

        val update = buildRequest(SettingsUpdateWorker::class.java, sequence)
        val upload = buildRequest(MetadataReportWorker::class.java, sequence)

        getWorkManager()
            .beginUniqueWork(
                "SETTINGS_UPDATE_WORK",
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                update
            )
            .then(upload)
            .then(OneTimeWorkRequest.from(ClearCombinedInputWorker::class.java))
            .enqueue()

        // Returns the report step's id rather than the update's, so an observer sees SUCCEEDED
        // only after both the update and the report have run.
        return upload.id
    }

    /**
     * Enqueues work for instruction sync requested by a downstream message
     */
    private fun enqueueInstructionSync(message: DownstreamMessage) {
        // Input is the DM_* keys plus FORCED_SYNC, shared by the download, sync and enqueuing
        // steps.
        val sequence = Sequence(
            input = buildInputData(message)
                .putBoolean("FORCED_SYNC", true)
        )

        val download = buildRequest(DownstreamProcessingWorker::class.java, sequence)
        val sync = buildRequest(InstructionSyncWorker::class.java, sequence)
        val enqueue = buildRequest(InstructionEnqueuingWorker::class.java, sequence)
        val clear = OneTimeWorkRequest.from(ClearCombinedInputWorker::class.java)

        // Shares INSTRUCTION_SYNC_WORK with requestInstructionSync, so message-driven and
        // requested syncs queue behind each other.
        getWorkManager()
            .beginUniqueWork(
                "INSTRUCTION_SYNC_WORK",
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                download
            )
            .then(sync)
            .then(enqueue)
            .then(clear)
            .enqueue()
    }

    /**
     * Enqueues forced instruction sync
     */
    open fun requestInstructionSync(): UUID {
        // The sync request carries RETRIES 5 and FORCED_SYNC and uses PickFirstInputMerger; unlike
        // the message-driven chain, no enqueuing step follows it.
        val sync = buildInstructionSyncRequest()
        val clear = OneTimeWorkRequest.from(ClearCombinedInputWorker::class.java)

        getWorkManager()
            .beginUniqueWork(
                "INSTRUCTION_SYNC_WORK",
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                sync
            )
            .then(clear)
            .enqueue()

        // This id lets callers follow the sync through observeWorkInfo or observeLaunch.
        return sync.id
    }

    /**
     * Enqueues forced metadata report
     */
    open fun requestMetadataReport(): UUID {
        // Sets PickFirstInputMerger, which enqueueReport's report step does not; here the report
        // is the first request of its chain.
        val sequence = Sequence(
            input = buildWorkerData {
                putInt("RETRIES", 5)
                putBoolean("FORCED_METADATA", true)
            },
            inputMerger = PickFirstInputMerger::class.java
        )

        val report = buildRequest(MetadataReportWorker::class.java, sequence)

        getWorkManager()
            .beginUniqueWork(
                "METADATA_REPORT_WORK",
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                report
            )
            .then(OneTimeWorkRequest.from(ClearCombinedInputWorker::class.java))
            .enqueue()

        return report.id
    }

    /**
     * Only requestInstructionSync builds through this helper.
     */
    private fun buildInstructionSyncRequest() = buildRequest(
        InstructionSyncWorker::class.java,
        Sequence(
            input = buildWorkerData {
                putInt("RETRIES", 5)
                putBoolean("FORCED_SYNC", true)
            },
            inputMerger = PickFirstInputMerger::class.java
        )
    )

    /**
     * Enqueues work for OTP procedures requested by a downstream message
     */
    private fun enqueueOtpReset(message: DownstreamMessage) {
        // Only the DM_* keys go in, with no forced flag and no RETRIES.
        val sequence = Sequence(
            input = buildInputData(message)
        )

        val download = buildRequest(DownstreamProcessingWorker::class.java, sequence)
        // Built with no Sequence, so OtpWorker gets no tags, merger or input of its own and reads
        // what the download step outputs along the chain; it still gets the default exponential
        // backoff.
        val otp = buildRequest(OtpWorker::class.java)
        val clear = OneTimeWorkRequest.from(ClearCombinedInputWorker::class.java)

        // Runs under RESET_ADAPT_WORK, the name the reset chains use, so OTP and reset work queue
        // behind each other; scheduleResetAdapt applies REPLACE to this name and cancels a pending
        // OTP chain.
        getWorkManager()
            .beginUniqueWork(
                "RESET_ADAPT_WORK",
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                download
            )
            .then(otp)
            .then(clear)
            .enqueue()
    }

    /**
     * Enqueues work for self reset procedures
     */
    private fun enqueueResetAdapt(message: DownstreamMessage) {
        val sequence = Sequence(
            input = buildInputData(message)
        )

        val download = buildRequest(DownstreamProcessingWorker::class.java, sequence)
        // The reset step carries a one-minute initial delay (TimeUnit.MINUTES.toMillis(1) = 60000
        // ms) and linear retries spaced by pollIntervalMillis.
        val reset = buildRequest(
            ResetAdaptWorker::class.java,
            sequence,
            resetBackoff,
            TimeUnit.MINUTES.toMillis(1)
        )
        val clear = OneTimeWorkRequest.from(ClearCombinedInputWorker::class.java)

        getWorkManager()
            .beginUniqueWork(
                "RESET_ADAPT_WORK",
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                download
            )
            .then(reset)
            .then(clear)
            .enqueue()
    }

    /**
     * Enqueues work for execution chain in correct order
     * Ensures all workers retry on failure
     */
    private fun enqueueSequence(sequence: Sequence): Operation {
        // Default policy for every launch sequence except enqueueKeptLaunchSequence: a new chain
        // appends to an unfinished LAUNCH_SEQUENCE chain, or replaces one that failed or was
        // cancelled.
        return enqueueSequenceWithPolicy(sequence, ExistingWorkPolicy.APPEND_OR_REPLACE)
    }

    /**
     * Enqueues work for execution chain in correct order
     * Ensures all workers retry on failure
     */
    @SuppressLint("EnqueueWork")
    private fun enqueueSequenceWithPolicy(
        sequence0: Sequence,
        policy: ExistingWorkPolicy
    ): Operation {
        // The copy keeps the caller's tags, flags and merger and adds RETRIES 5 through
        // copyAndModify, so every step of the chain is built with that key.
        val sequence = sequence0.copy(
            input = sequence0.input.copyAndModify { putInt("RETRIES", 5) }
        )

        // LaunchSequenceWorker heads the chain whatever flags are set.
        val launch = buildRequest(LaunchSequenceWorker::class.java, sequence)
        // Steps are collected in the order of these if-blocks, not the Sequence field order; that
        // order is the run order.
        val middleWorkers = mutableListOf<OneTimeWorkRequest>()

        // PVPL sync runs before CM registration and authentication; its processing step uses the
        // linear launch backoff.
        if (sequence.isPvplSync) {
            middleWorkers.add(buildRequest(PvplSyncWorker::class.java, sequence))
            middleWorkers.add(buildRequest(PvplProcessingWorker::class.java, sequence, launchBackoff))
        }

        if (sequence.isFcm)
            middleWorkers.add(buildRequest(CmRegistrationWorker::class.java, sequence))

        // Always authenticate
        middleWorkers.add(
            buildRequest(AuthWorker::class.java, sequence)
        )

        // Resuming steps run after AuthWorker; a worker class may appear more than once, as
        // PvplProcessingWorker does when both PVPL flags are set.
        if (sequence.isPvplResume) {
            middleWorkers.add(buildRequest(PvplResumingWorker::class.java, sequence, launchBackoff))
            middleWorkers.add(buildRequest(PvplProcessingWorker::class.java, sequence, launchBackoff))
            middleWorkers.add(buildRequest(PvplReportWorker::class.java, sequence))
        }

        if (sequence.isResume) {
            middleWorkers.add(buildRequest(InstructionResumingWorker::class.java, sequence, launchBackoff))
            middleWorkers.add(buildRequest(InstructionEnqueuingWorker::class.java, sequence, launchBackoff))
        }

        if (sequence.isReport)
            middleWorkers.add(buildRequest(MetadataReportWorker::class.java, sequence))

        // isUpdate and isPing each add a MetadataReportWorker, so with isReport also set the
        // report runs three times in one chain.
        if (sequence.isUpdate) {
            middleWorkers.add(buildRequest(SettingsUpdateWorker::class.java, sequence))
            middleWorkers.add(buildRequest(MetadataReportWorker::class.java, sequence))
        }

        if (sequence.isSync) {
            middleWorkers.add(buildRequest(InstructionSyncWorker::class.java, sequence))
            middleWorkers.add(buildRequest(InstructionEnqueuingWorker::class.java, sequence, launchBackoff))
        }

        // After PingWorker this block repeats report, update, sync and enqueuing, so those steps
        // run again later in the chain even when their own flags already added them.
        if (sequence.isPing) {
            middleWorkers.add(buildRequest(PingWorker::class.java, sequence))
            middleWorkers.add(buildRequest(MetadataReportWorker::class.java, sequence))
            middleWorkers.add(buildRequest(SettingsUpdateWorker::class.java, sequence))
            middleWorkers.add(buildRequest(InstructionSyncWorker::class.java, sequence))
            middleWorkers.add(buildRequest(InstructionEnqueuingWorker::class.java, sequence, launchBackoff))
        }

        // With no flags set the chain is just launch, AuthWorker and the clear step.
        var continuation: WorkContinuation = getWorkManager()
            .beginUniqueWork(
                "LAUNCH_SEQUENCE",
                policy,
                launch
            )

        // then returns a new continuation and leaves the receiver unchanged, so the reassignment
        // is what links each step after the previous one.
        middleWorkers.toList().forEach {
            continuation = continuation.then(it)
        }

        // The clear step is built with OneTimeWorkRequest.from, so it carries none of the
        // sequence's tags, input or backoff.
        return continuation
            .then(OneTimeWorkRequest.from(ClearCombinedInputWorker::class.java))
            .enqueue()
    }

    /**
     * Chain: launch, CmRegistrationWorker, AuthWorker, MetadataReportWorker and the clear step,
     * with no tags.
     */
    fun enqueueFcmSequence() = enqueueSequence(
        Sequence(
            isFcm = true,
            isReport = true
        )
    )

    /**
     * No tags, PVPL sync or CM registration; with isResume, isSync and isPing set,
     * InstructionEnqueuingWorker runs three times: after resuming, after sync and after ping.
     */
    open fun enqueueResumeSequence() = enqueueSequence(
        Sequence(
            isPvplResume = true,
            isPing = true,
            isResume = true,
            isReport = true,
            isUpdate = true,
            isSync = true
        )
    )

    /**
     * Like the boot sequence without either resume block; every request but the clear step is
     * tagged BOOT_SEQUENCE and SIM_SWAP.
     */
    open fun enqueueBootAndSimSwap() = enqueueSequence(
        Sequence(
            tags = listOf("BOOT_SEQUENCE", "SIM_SWAP"),
            isPvplSync = true,
            isFcm = true,
            isPing = true,
            isReport = true,
            isUpdate = true,
            isSync = true
        )
    )

    /**
     * Sets every flag, so it builds the longest chain: launch, PVPL sync and processing,
     * CmRegistration, Auth, three PVPL resume steps, two instruction resume steps, then the
     * report, update, sync and ping blocks, 20 requests plus the clear step.
     */
    open fun enqueueBootSequence() = enqueueSequence(
        Sequence(
            tags = listOf("BOOT_SEQUENCE"),
            isPvplSync = true,
            isPvplResume = true,
            isFcm = true,
            isPing = true,
            isResume = true,
            isReport = true,
            isUpdate = true,
            isSync = true
        )
    )

    /**
     * KEEP: while a LAUNCH_SEQUENCE chain is pending or running this enqueues nothing; otherwise
     * it runs launch, AuthWorker, SettingsUpdateWorker, MetadataReportWorker and the clear step.
     */
    @SuppressLint("EnqueueWork")
    open fun enqueueKeptLaunchSequence() = enqueueSequenceWithPolicy(
        Sequence(isUpdate = true),
        ExistingWorkPolicy.KEEP
    )

    open fun scheduleFilesCleanup(timestamp: Long) {
        // Plain enqueue with no unique name, so each call adds another cleanup request.
        val cleanup = OneTimeWorkRequest.Builder(FilesCleanupWorker::class.java)

        val now = DateFormatters.nowMillis()
        // timestamp is absolute in ms: timestamp = now + 5000 gives a 5000 ms delay, while one at
        // or before now sets no delay and the cleanup may run at once.
        val delay = timestamp - now
        if (delay > 0) cleanup.setInitialDelay(delay, TimeUnit.MILLISECONDS)

        getWorkManager().enqueue(cleanup.build())
    }

    /**
     * Enqueues work for recurrent app relaunches
     */
    open fun schedulePeriodicLaunch(): Operation = getWorkManager()
        .enqueueUniquePeriodicWork(
            "LAUNCH_SCHEDULING_WORKER",
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequest.Builder(
                LaunchSchedulingWorker::class.java,
                AppConfig.sessionTimeoutMillis,
                TimeUnit.MILLISECONDS
            )
                .setBackoffCriteria(
                    BackoffPolicy.LINEAR,
                    AppConfig.shortIntervalMillis,
                    TimeUnit.MILLISECONDS
                )
                .setInitialDelay(
                    AppConfig.shortIntervalMillis,
                    TimeUnit.MILLISECONDS
                )
                .build()
        )

    /**
     * Enqueues delayed work for self reset procedures
     */
    open fun scheduleResetAdapt() {
        // No input or tags; the one-minute delay and linear pollIntervalMillis backoff match
        // resetBackoff and the message-driven reset step.
        val reset = OneTimeWorkRequest.Builder(ResetAdaptWorker::class.java)
            .setBackoffCriteria(
                BackoffPolicy.LINEAR,
                AppConfig.pollIntervalMillis,
                TimeUnit.MILLISECONDS
            )
            .setInitialDelay(1, TimeUnit.MINUTES)
            .build()

        // REPLACE cancels any unfinished RESET_ADAPT_WORK chain, OTP and message-driven resets
        // included, so calling this again restarts the one-minute wait.
        getWorkManager().enqueueUniqueWork(
            "RESET_ADAPT_WORK",
            ExistingWorkPolicy.REPLACE,
            reset
        )
    }

    /**
     * Schedules the delayed reset (ResetAdaptWorker); the name the reset command calls.
     */
    open fun resetAdapt() = scheduleResetAdapt()

    /**
     * Resets as relaunch(reset = true) does: all work is cancelled, the periodic launch is
     * rescheduled and the delayed ResetAdaptWorker is enqueued.
     */
    open fun reset() = relaunch(true)

    /**
     * Starts the OOBE launch chain: OOBE_SEQUENCE in the input makes PvplSyncWorker fetch the PVPL
     * instructions and LaunchSequenceWorker force metadata, update, sync and ping. It carries no
     * BOOT_SEQUENCE tag, so no reboot cleanup runs.
     */
    open fun startOobeSequence() = enqueueSequence(
        Sequence(
            input = buildWorkerData { putBoolean("OOBE_SEQUENCE", true) },
            isPvplSync = true,
            isPvplResume = true,
            isFcm = true,
            isPing = true,
            isResume = true,
            isReport = true,
            isUpdate = true,
            isSync = true
        )
    )

    /**
     * Starts the launch chain that brings unsynchronized repositories and unfinished instructions
     * up to date: the resume sequence.
     */
    open fun startLaunchSequence() = enqueueResumeSequence()

    /**
     * Cancels all running and pending workers
     */
    open fun cancelAll() {
        // This also cancels the periodic launch, and nothing here reschedules it, unlike relaunch.
        getWorkManager().cancelAllWork()
    }

    /**
     * Emits WorkInfo updates for one id, such as those the request methods return.
     */
    open fun observeWorkInfo(workId: UUID): Flow<WorkInfo> = getWorkManager()
        .getWorkInfoByIdFlow(workId)

    /**
     * launcher runs at once with this Engine to enqueue work, e.g. Engine::requestMetadataReport,
     * and the flow follows the id it returns.
     */
    open fun observeLaunch(launcher: (Engine) -> UUID): Flow<WorkInfo> = getWorkManager()
        .getWorkInfoByIdFlow(launcher(this))

    /**
     * Gets Work Manager instance
     * @return Work Manager instance
     */
    private fun getWorkManager() = workManager.value

    /**
     * Enqueues the TEMP_ID sync for an integrator; the name IntegratorEngine calls.
     */
    open fun enqueueTempIdSync(integratorPackage: String): UUID = requestTempIdSync(integratorPackage)

    /**
     * Enqueued with no unique name or tags, so repeated calls for one package run independently,
     * each with the default exponential backoff.
     */
    open fun requestTempIdSync(integratorPackage: String): UUID {
        val request = buildRequest(
            TempIdSyncWorker::class.java,
            Sequence(input = buildWorkerData {
                putString("INTEGRATOR_PACKAGE", integratorPackage)
                putInt("RETRIES", 5)
            })
        )

        getWorkManager().enqueue(request)

        return request.id
    }

    /**
     * Adds downstream message data values
     */
    private fun buildInputData(message: DownstreamMessage) =
        buildWorkerData {
            // Null message fields become empty strings, so all four DM_* keys are present in the
            // input.
            putString("DM_ID", message.id ?: "")
            putString("DM_INSTRUCTION", message.instruction ?: "")
            putString("DM_HMAC", message.hmac ?: "")
            putString("DM_NONCE", message.nonce ?: "")
        }

    /**
     * Creates work request
     * @param workerClass Worker implementation class
     * @param sequence Worker configuration with attached data for input
     * @param backoff Optional backoff policy specification
     * @param delay Optional delay in ms
     * @return Configured work request
     */
    private fun buildRequest(
        workerClass: Class<out ListenableWorker>,
        sequence: Sequence? = null,
        backoff: Backoff? = exponentialBackoff,
        delay: Long? = null
    ) = OneTimeWorkRequest.Builder(workerClass).apply {

        // With no Sequence the request gets no input, tags or merger, as OtpWorker's does.
        sequence?.let {
            setInputData(sequence.input)
            // Chain steps share tags because each is built from the same Sequence.
            sequence.tags.forEach(::addTag)
            sequence.inputMerger?.let(::setInputMerger)
        }

        // A null backoff would leave WorkManager's default criteria; every call here gets the
        // exponential default unless given launchBackoff or resetBackoff.
        backoff?.let {
            setBackoffCriteria(it.policy, it.duration, TimeUnit.MILLISECONDS)
        }
        // Only the message-driven reset step passes a delay, 60000 ms.
        delay?.let {
            setInitialDelay(it, TimeUnit.MILLISECONDS)
        }

    }.build()

    /**
     * Flags choose which blocks enqueueSequenceWithPolicy adds; the other chains use only tags,
     * input and inputMerger, and the defaults mean an empty input, no tags and no flags.
     */
    private data class Sequence(
        val tags: List<String> = listOf(),
        val input: Data = Data.EMPTY,
        val inputMerger: Class<out InputMerger>? = null,
        val isPvplSync: Boolean = false,
        val isPvplResume: Boolean = false,
        val isFcm: Boolean = false,
        val isPing: Boolean = false,
        val isResume: Boolean = false,
        val isReport: Boolean = false,
        val isUpdate: Boolean = false,
        val isSync: Boolean = false,
    )

    companion object
}
