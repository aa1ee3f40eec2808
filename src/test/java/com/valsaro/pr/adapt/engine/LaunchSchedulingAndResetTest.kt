package com.valsaro.pr.adapt.engine

import android.content.Context
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.di5.ComponentHolder
import com.valsaro.pr.adapt.AppConfig
import com.valsaro.pr.adapt.ProgramStart
import com.valsaro.pr.adapt.data.instruction.InstructionRequest
import com.valsaro.pr.adapt.repository.instruction.PvplConfig
import com.valsaro.pr.adapt.repository.ping.PendingActions
import com.valsaro.pr.adapt.repository.ping.SyncablePingRepository
import app.cache.KeyBoundStore
import java.io.File
import java.util.Date
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The periodic launch (LaunchSchedulingWorker) the program schedules at its start, run by the
 * program's own WorkManager once its window opens: an unsynced agent starts the OOBE sequence (no
 * PVPL config yet) or the launch sequence, a blacklisted one nothing, and one whose last ping is
 * older than 15 days resets itself; the reset, once no chain is pending, clears the stores and
 * resumes.
 *
 * WorkManager opens a work's window by the wall clock (System.currentTimeMillis), which
 * Robolectric does not move. So the window is moved instead: the work's last enqueue time is set
 * back in WorkManager's own database and WorkManager reschedules its work, as it does at a process
 * start; its greedy scheduler then runs the worker as on a device, built by the worker factory of
 * the program's WorkManager configuration, with the work's input and attempt count.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchSchedulingAndResetTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val workManager get() = WorkManager.getInstance(context)
    private val graph get() = ComponentHolder.rootComponent

    @Before fun start() = ProgramStart.start()

    @After fun stop() {
        workManager.cancelAllWork().result.get()
    }

    private fun infos(uniqueName: String): List<WorkInfo> = workManager.getWorkInfosForUniqueWork(uniqueName).get()

    private fun workers(uniqueName: String): List<String> =
        infos(uniqueName).flatMap { info -> info.tags.filter { it.startsWith("com.valsaro.") }.map { it.substringAfterLast('.') } }

    private val background = Executors.newSingleThreadExecutor()

    /** The window of the work [id] opens: its last enqueue time goes [back] ms into the past, and WorkManager reschedules. */
    private fun windowOpens(id: UUID, back: Long) = background.submit {
        val workManager = WorkManagerImpl.getInstance(context)
        val specs = workManager.workDatabase.workSpecDao()
        specs.setLastEnqueueTime(id.toString(), specs.getWorkSpec(id.toString())!!.lastEnqueueTime - back)
        workManager.rescheduleEligibleWork()
    }.get()

    /** Lets the main looper and WorkManager's threads run until [done] holds. */
    private fun runUntil(what: String, done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        fail("$what did not happen")
    }

    /**
     * The periodic launch's window opens and the worker runs once, to its end (then it waits for
     * its next window, or it is gone: cancelled and replaced).
     */
    private fun periodicLaunchRuns(): UUID {
        val periodic = infos("LAUNCH_SCHEDULING_WORKER").single()
        windowOpens(periodic.id, AppConfig.sessionTimeoutMillis)
        runUntil("the periodic launch") {
            workManager.getWorkInfoById(periodic.id).get()?.let {
                it.state == WorkInfo.State.ENQUEUED && it.nextScheduleTimeMillis > periodic.nextScheduleTimeMillis
            } ?: true
        }
        return periodic.id
    }

    @Test fun unsyncedAgentStartsTheOobeSequenceThenTheLaunchSequence() {
        periodicLaunchRuns()
        // No PVPL config yet: the OOBE sequence, which fetches it first.
        assertTrue("PvplSyncWorker" in workers("LAUNCH_SEQUENCE"))
        workManager.cancelUniqueWork("LAUNCH_SEQUENCE").result.get()
        workManager.pruneWork().result.get()

        // The PVPL config is synced, the other repositories are not: the launch (resume) sequence.
        runBlocking { graph.deployment.repositories.instructionRepository.await().saveConfig(PvplConfig(Date(), emptyMap(), true)).await() }
        periodicLaunchRuns()
        val launch = workers("LAUNCH_SEQUENCE")
        assertTrue("InstructionResumingWorker" in launch && "LaunchSequenceWorker" in launch)
        assertFalse("PvplSyncWorker" in launch)
    }

    @Test fun blacklistedAgentStartsNothing() {
        graph.preferences.preference("blacklisted_until", Long::class.java).set(System.currentTimeMillis() + 3_600_000)
        periodicLaunchRuns()
        assertEquals(emptyList<WorkInfo>(), infos("LAUNCH_SEQUENCE"))
        assertEquals(emptyList<WorkInfo>(), infos("RESET_ADAPT_WORK"))
    }

    /** The ping store the program's ping repository keeps the last ping in. */
    @Suppress("UNCHECKED_CAST")
    private fun pingStore() = runBlocking {
        val repository = graph.deployment.pingRepository() as SyncablePingRepository
        SyncablePingRepository::class.java.getDeclaredField("localDataSource").apply { isAccessible = true }
            .get(repository) as KeyBoundStore<String, PendingActions>
    }

    @Test fun agentNotPingedFor15DaysResetsItselfAndResumesWithClearedStores() {
        val sixteenDaysAgo = Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(16))
        pingStore().run { put(PendingActions(syncTime = sixteenDaysAgo)).andThen(flush()).blockingAwait() }
        val file = File(graph.context.filesDir, "kept").apply { writeText("x") }
        // A value an earlier version left in the plain preferences, not yet moved to the secure store.
        graph.context.getSharedPreferences("com.valsaro.pr.adapt.ADAPTCLIENT", Context.MODE_PRIVATE).edit()
            .putBoolean("gps_dialog_shown", true).commit()

        // The periodic launch resets: all work is cancelled, the periodic launch replaced by a new one and
        // the reset enqueued, with no launch sequence.
        val periodic = periodicLaunchRuns()
        assertEquals(WorkInfo.State.ENQUEUED, infos("LAUNCH_SCHEDULING_WORKER").single { it.id != periodic }.state)
        val reset = infos("RESET_ADAPT_WORK").single()
        assertEquals(emptyList<WorkInfo>(), infos("LAUNCH_SEQUENCE"))

        // A minute on, nothing runs: the reset clears the files and repositories, then
        // enqueues the resume sequence.
        windowOpens(reset.id, TimeUnit.MINUTES.toMillis(1))
        runUntil("the reset") { workManager.getWorkInfoById(reset.id).get()!!.state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(reset.id).get()!!.state)
        assertFalse(file.exists())
        assertNull(runBlocking { graph.deployment.pingRepository().lastSyncTime() })
        assertNull(graph.preferences.preference("gps_dialog_shown", Boolean::class.javaObjectType).value)
        val resume = workers("LAUNCH_SEQUENCE")
        assertTrue("InstructionResumingWorker" in resume && "PvplResumingWorker" in resume)
        assertFalse("PvplSyncWorker" in resume)
    }

    /** A reset (as a RESET push schedules it) waits while a chain is pending: it tries again later and clears nothing yet. */
    @Test fun resetWaitsWhileAnInstructionChainIsPending() {
        // An instruction due in an hour: its chain waits, enqueued.
        graph.processingManager.enqueue(InstructionRequest(setOf("i-1"), initialDelay = TimeUnit.HOURS.toMillis(1)))
        val file = File(graph.context.filesDir, "kept").apply { writeText("x") }
        graph.workScheduler.scheduleResetAdapt()
        val reset = infos("RESET_ADAPT_WORK").single()

        windowOpens(reset.id, TimeUnit.MINUTES.toMillis(1))
        runUntil("the reset's first try") {
            workManager.getWorkInfoById(reset.id).get()!!.let { it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount == 1 }
        }
        assertTrue(file.exists())
        assertEquals(emptyList<WorkInfo>(), infos("LAUNCH_SEQUENCE"))
    }
}
