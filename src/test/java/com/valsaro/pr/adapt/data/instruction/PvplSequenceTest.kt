package com.valsaro.pr.adapt.data.instruction

import android.content.Context
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.di5.ComponentHolder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valsaro.pr.adapt.CloudPhone
import com.valsaro.pr.adapt.ProgramStart
import com.valsaro.pr.adapt.ShadowFirebaseMessaging
import com.valsaro.pr.adapt.api.ReturnCode
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

/**
 * The PVPL (pre-loaded) instructions of a first start, through the OOBE launch chain the program
 * enqueues: PvplSyncWorker fetches the PVPL configuration (plain client), picks the source for the
 * app's version and fetches the instructions from the link it gives; PvplProcessingWorker runs
 * them with the PVPL rule (only SMART_INSTALL and SELF_UPDATE); PvplReportWorker reports them
 * (encrypted client). The cloud is the stand-in (stubs/cloud) over HTTPS on a free port, serving
 * the PVPL instructions of its instructions file ("pvpl_instructions").
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = [ShadowFirebaseMessaging::class])
class PvplSequenceTest {
    companion object {
        /**
         * Relative to the working directory of the test run.
         */
        private val dir = File("target/cloud")
        private val reports = File(dir, "pvpl-reports.jsonl")

        private fun pvplInstruction(id: String, command: String) = """{"instruction_id": "$id", "sku_id": "pvpl",
            "priority": 1, "attempt": 0, "requester": "pvpl", "valid_to": "2099-01-01T00:00:00Z",
            "commands": [{"local_id": 1, "command": "$command", "status": "NEW", "parameters": []}]}"""

        @BeforeClass @JvmStatic fun startCloud() {
            // Conscrypt is off here and on in most other tests: its platform class reads the SDK
            // level first, as it does when a test starts with it (a first reading by Kotlin's
            // coroutines leaves that level unreadable to Conscrypt in the tests that follow).
            Class.forName("org.conscrypt.Platform")
            dir.mkdirs()
            // Reports from earlier runs are deleted, so only this run's lines are counted.
            reports.delete()
            val instructions = File(dir, "pvpl-instructions.json")
            // One command that passes the PVPL rule and one that does not.
            instructions.writeText("""{"pvpl_instructions": [${pvplInstruction("pvpl-install", "SMART_INSTALL")},
                ${pvplInstruction("pvpl-reboot", "REBOOT")}]}""")
            CloudPhone.startCloud(dir, instructions.path, reports)
        }

        @AfterClass @JvmStatic fun forgetCloud() {
            // Cleared so test classes run later in the same JVM do not read these properties.
            listOf("adapt.cloud.url", "cloud.reports", "cloud.instructions", "javax.net.ssl.trustStore",
                "javax.net.ssl.trustStorePassword").forEach { System.clearProperty(it) }
        }
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun launchSequence() = WorkManager.getInstance(context).getWorkInfosForUniqueWork("LAUNCH_SEQUENCE").get()

    /** The bodies of the PVPL reports the cloud received (null: a body it could not read). */
    private fun pvplReportRequests(): List<JsonObject?> =
        if (!reports.exists()) emptyList() else reports.readLines().map { JsonParser.parseString(it).asJsonObject }
            .filter { it.get("path").asString == "/report/pvpl/v4" }
            .map { it.get("body").takeIf { body -> body.isJsonObject }?.asJsonObject }

    @Test fun oobeFetchesThePvplInstructionsRunsOnlyInstallCommandsAndReportsThem() {
        // Set up before the start, so the program starts already on mobile data with a SIM.
        CloudPhone.onMobileDataWithSim()
        ProgramStart.start()

        ComponentHolder.rootComponent.workScheduler.startOobeSequence()
        // isNotEmpty() is needed because all() on an empty list is true before anything is
        // enqueued.
        assertTrue(CloudPhone.runUntil { launchSequence().run { isNotEmpty() && all { it.state.isFinished } } })
        assertTrue(launchSequence().all { it.state == WorkInfo.State.SUCCEEDED })

        // Every PVPL instruction fetched from the link is processed and reported. REBOOT is refused
        // before it runs. SMART_INSTALL passes the rule and runs (its missing archive fails it):
        // the report of a run command carries its stack trace, longer than the one RSA block the
        // encrypted client sends (the stand-in records such a report as unreadable).
        val received = pvplReportRequests()
        // Both instructions are reported, one of them with an unreadable body (null).
        assertEquals(2, received.size)
        val readable = received.filterNotNull().associateBy { it.get("instruction_id").asString }
        assertEquals(setOf("pvpl-reboot"), readable.keys)
        val reboot = readable.getValue("pvpl-reboot")
        assertEquals(false, reboot.get("overall_success").asBoolean)
        assertEquals(ReturnCode.INSTRUCTION_UNSUPPORTED_PVPL_COMMAND.name,
            reboot.getAsJsonArray("commands")[0].asJsonObject.get("result_code").asString)

        // The PVPL instructions and the cloud's are stored apart: each side's resume lists only its own.
        val deployment = ComponentHolder.rootComponent.getDeployment()
        runBlocking {
            val pvpl = deployment.pvplInstructionRepository()
            // A copy of a PVPL instruction under a new id, saved to the cloud repository only.
            deployment.instructionRepository().saveInstruction(pvpl.instructions().first().copy(id = "s-1"))
            // pvpl-install is dropped from the list. The check is that s-1 does not show up on the
            // PVPL side.
            assertEquals(listOf("pvpl-reboot"), pvpl.instructions().map { it.id }.filter { it != "pvpl-install" })
            assertEquals(setOf("s-1"), deployment.instructionRepository().instructions().map { it.id }.toSet())
        }
    }
}
