package com.valsaro.pr.adapt.engine

import com.valsaro.pr.adapt.ProgramStart
import android.content.Context
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.valsaro.pr.adapt.repository.cm.DownstreamMessage
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Which workers each start enqueues, read back from the program's WorkManager (the chains are read
 * right after they are enqueued, by the workers' class tags).
 */
@RunWith(RobolectricTestRunner::class)
class EngineChainsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Lazy, so the program is started before its WorkManager is first fetched.
     */
    private val workManager: WorkManager by lazy {
        // The program's own WorkManager, from its start.
        ProgramStart.start()
        WorkManager.getInstance(context)
    }

    private val engine by lazy { Engine(context) }

    @Before fun clear() {
        // Cancelling and pruning every chain lets each test read only what it enqueued.
        workManager.cancelAllWork().result.get()
        workManager.pruneWork().result.get()
    }

    private fun chain(uniqueName: String): List<WorkInfo> =
        workManager.getWorkInfosForUniqueWork(uniqueName).get()

    /** The simple names of the worker classes in a chain, sorted (WorkManager tags each request with its class). */
    private fun List<WorkInfo>.workers(): List<String> =
        flatMap { info -> info.tags.filter { it.startsWith("com.valsaro.pr.adapt.") }.map { it.substringAfterLast('.') } }.sorted()

    private fun push(instruction: String?) =
        engine.dispatchMessage(DownstreamMessage(Date(), "dm-1", "sender", instruction, "hmac", "nonce"))

    @Test fun bootResumesInstructionsAndSimSwapDoesNot() {
        // Waiting on `result` ensures the enqueued chain is stored before it is read back.
        engine.enqueueBootSequence().result.get()
        val boot = chain("LAUNCH_SEQUENCE")
        assertEquals(
            listOf(
                "AuthWorker", "ClearCombinedInputWorker", "CmRegistrationWorker",
                "InstructionEnqueuingWorker", "InstructionEnqueuingWorker", "InstructionEnqueuingWorker",
                "InstructionResumingWorker", "InstructionSyncWorker", "InstructionSyncWorker",
                "LaunchSequenceWorker", "MetadataReportWorker", "MetadataReportWorker", "MetadataReportWorker",
                "PingWorker", "PvplProcessingWorker", "PvplProcessingWorker", "PvplReportWorker",
                "PvplResumingWorker", "PvplSyncWorker", "SettingsUpdateWorker", "SettingsUpdateWorker",
            ),
            boot.workers()
        )
        assertTrue(boot.none { "SIM_SWAP" in it.tags })

        // The SIM swap reuses the unique name LAUNCH_SEQUENCE, so the boot chain is cleared first
        // to keep its steps out of the read.
        clear()
        engine.enqueueBootAndSimSwap().result.get()
        val swap = chain("LAUNCH_SEQUENCE")
        val swapWorkers = swap.workers()
        // A SIM swap neither resumes pending instructions or PVPL items nor sends the PVPL report.
        assertTrue(swapWorkers.none { it == "PvplResumingWorker" || it == "InstructionResumingWorker" || it == "PvplReportWorker" })
        assertTrue(swapWorkers.containsAll(listOf("LaunchSequenceWorker", "PvplSyncWorker", "AuthWorker", "PingWorker")))
        // Every step but the closing one carries both tags, so the workers see a boot and a SIM swap.
        assertTrue(swap.filter { "ClearCombinedInputWorker" !in it.workersOf() }
            .all { "BOOT_SEQUENCE" in it.tags && "SIM_SWAP" in it.tags })
    }

    /**
     * Wraps one WorkInfo in a list to reuse `workers()` for its worker names.
     */
    private fun WorkInfo.workersOf() = listOf(this).workers()

    @Test fun eachPushTypeStartsItsOwnChainBehindTheMessageCheck() {
        // Every push chain starts with DownstreamProcessingWorker, the message check, under a
        // unique name per instruction type.
        push("SYNC")
        assertEquals(
            listOf("ClearCombinedInputWorker", "DownstreamProcessingWorker", "InstructionEnqueuingWorker", "InstructionSyncWorker"),
            chain("INSTRUCTION_SYNC_WORK").workers()
        )
        push("UPDATE")
        assertEquals(
            listOf("ClearCombinedInputWorker", "DownstreamProcessingWorker", "MetadataReportWorker", "SettingsUpdateWorker"),
            chain("SETTINGS_UPDATE_WORK").workers()
        )
        push("REPORT")
        assertEquals(
            listOf("ClearCombinedInputWorker", "DownstreamProcessingWorker", "MetadataReportWorker"),
            chain("METADATA_REPORT_WORK").workers()
        )
        push("OTP")
        assertEquals(
            listOf("ClearCombinedInputWorker", "DownstreamProcessingWorker", "OtpWorker"),
            chain("RESET_ADAPT_WORK").workers()
        )
        // RESET uses the same unique name as OTP, so the OTP chain is cleared first to keep it
        // from being read here.
        clear()
        push("RESET")
        assertEquals(
            listOf("ClearCombinedInputWorker", "DownstreamProcessingWorker", "ResetAdaptWorker"),
            chain("RESET_ADAPT_WORK").workers()
        )
        // Anything else is refused and nothing is enqueued for it.
        assertThrows(IllegalArgumentException::class.java) { push("REBOOT") }
        // A push with no instruction is refused the same way as an unknown one.
        assertThrows(IllegalArgumentException::class.java) { push(null) }
    }
}
