package com.valsaro.pr.adapt.appmanager

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Looper
import app.di5.ComponentHolder
import com.valsaro.pr.adapt.AppSettings
import com.valsaro.pr.adapt.ProgramStart
import com.valsaro.pr.adapt.StartedProgram
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.processor.FileCommandsTest.ObservedDownloads
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowPackageInstaller
import org.robolectric.shadows.ShadowPackageManager
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The install commands as the cloud sends them, through the started program's command table:
 * the package and version checks that refuse an archive before any session, an archive that
 * cannot be read, a session the package installer fails, an install the user cancels from its
 * notification, the silent UNINSTALL; SMART_INSTALL's download and install, and its archive of
 * the agent itself installed by the self-update. The package installer is Robolectric's, the
 * DownloadManager Robolectric's as FileCommandsTest observes it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [InstallCommandsTest.HeldSession::class, InstallCommandsTest.ArchiveInfo::class, ObservedDownloads::class])
class InstallCommandsTest {
    /**
     * From API 33 the agent reads an archive through getPackageArchiveInfo(String, PackageInfoFlags).
     * PackageManager declares it, and Robolectric looks a call up in the shadow of the declaring
     * class, where its ShadowPackageManager answers only the int-flags call. This shadow of
     * PackageManager answers it as that call does: with what setPackageArchiveInfo taught, else the
     * platform's own parse. Static, as the package manager's own shadow stays Robolectric's.
     */
    @Implements(PackageManager::class)
    class ArchiveInfo : ShadowPackageManager() {
        companion object {
            @JvmStatic
            @Implementation(minSdk = Build.VERSION_CODES.TIRAMISU)
            fun getPackageArchiveInfo(archiveFilePath: String, flags: PackageManager.PackageInfoFlags): PackageInfo? {
                val packageManager = RuntimeEnvironment.getApplication().packageManager
                // First the archive info setPackageArchiveInfo taught for this path, asked with
                // the flags narrowed to int as the int-flags call takes them.
                return ReflectionHelpers.callInstanceMethod<PackageInfo?>(
                    ShadowPackageManager::class.java, Shadow.extract<Any>(packageManager), "getShadowPackageArchiveInfo",
                    ClassParameter.from(String::class.java, archiveFilePath),
                    ClassParameter.from(Int::class.javaPrimitiveType!!, flags.value.toInt())
                ) ?: reflector(Platform::class.java, packageManager).getPackageArchiveInfo(archiveFilePath, flags)
            }
        }

        @ForType(PackageManager::class)
        interface Platform {
            @Direct fun getPackageArchiveInfo(archiveFilePath: String, flags: PackageManager.PackageInfoFlags): PackageInfo?
        }
    }

    /**
     * Robolectric's session answers its commit at once with an intent without status (which the
     * agent reads as a failure), and setSessionFails tells only session callbacks. The host answers
     * later through the commit's status receiver: here the commit keeps it and the test answers.
     */
    @Implements(PackageInstaller.Session::class)
    class HeldSession : ShadowPackageInstaller.ShadowSession() {
        @Implementation
        override fun commit(statusReceiver: IntentSender) {
            // Keeps the receiver in the base shadow's private field, where committed() reads it;
            // no status is sent, so the session waits for answer().
            ShadowPackageInstaller.ShadowSession::class.java.getDeclaredField("statusReceiver")
                .apply { isAccessible = true }.set(this, statusReceiver)
        }
    }

    private lateinit var context: Context
    /**
     * JUnit builds a new test object for each test, so each test has its own worker; stop()
     * interrupts a command still running.
     */
    private val worker = Executors.newSingleThreadExecutor()
    private val dir: File get() = RuntimeEnvironment.getApplication().filesDir

    private val installer get() = context.packageManager.packageInstaller
    private val shadowInstaller: ShadowPackageInstaller get() = shadowOf(installer)

    @Before fun startProgram() {
        // Process start, as the system does it: the manifest's startup provider runs AdaptInitializer.
        ProgramStart.start()
        context = ComponentHolder.rootComponent.context
        // The system grants the manifest's own signature permission (receivers below API 33) at install.
        for (app in setOf(RuntimeEnvironment.getApplication(), context as Application)) {
            shadowOf(app).grantPermissions(Manifest.permission.INSTALL_PACKAGES, "${context.packageName}.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION")
        }
        // Sessions already open are marked seen, so newSessions() gives only this test's.
        seenSessions += installer.allSessions.map { it.sessionId }
        ObservedDownloads.enqueued.clear()
        ObservedDownloads.observers.clear()
    }

    @After fun stop() {
        worker.shutdownNow()
    }

    private fun start(name: String, identifier: String?, vararg parameters: String): Future<ReturnCode> = worker.submit<ReturnCode> {
        try {
            val command = Command(7, name, identifier, parameters = CommandParameters(parameters.toList()))
            StartedProgram.run("I1", command).returnCode
        } catch (e: ApiException) {
            e.errorCode
        }
    }

    /**
     * Runs the main looper (broadcasts) while the command's thread works, until [done] holds; a
     * command that ends before is a failure.
     */
    private fun runUntil(what: String, command: Future<ReturnCode>, done: () -> Boolean) {
        // At most 400 turns of 50 ms, about 20 seconds.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // Checked after done(), so a command that ends the moment the condition holds still
            // passes.
            if (command.isDone) fail("Command ended with ${command.get()} before $what")
            Thread.sleep(50)
        }
        fail("Timed out waiting for $what")
    }

    private fun result(command: Future<ReturnCode>): ReturnCode {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (command.isDone) return command.get()
            Thread.sleep(50)
        }
        fail("Timed out waiting for the command's result")
        // fail() always throws; this only gives the function its return type.
        throw AssertionError()
    }

    private fun run(name: String, identifier: String?, vararg parameters: String) = result(start(name, identifier, *parameters))

    private fun packageInfo(name: String, version: Int) = PackageInfo().apply {
        packageName = name
        @Suppress("DEPRECATION")
        versionCode = version
        versionName = "$version.0"
        applicationInfo = ApplicationInfo().apply { packageName = name; enabled = true }
    }

    /** An APK file whose package and version the package manager reads as given. */
    private fun apk(fileName: String, packageName: String, version: Int): File =
        File(dir, fileName).apply {
            writeBytes(byteArrayOf(0x50, 0x4b, 3, 4))
            // Keyed by absolute path: the agent must read the archive at this exact path for the
            // taught package info to answer.
            shadowOf(context.packageManager).setPackageArchiveInfo(absolutePath, packageInfo(packageName, version))
        }

    private fun installed(packageName: String, version: Int) =
        shadowOf(context.packageManager).installPackage(packageInfo(packageName, version))

    /** The status receiver of the session once the installer committed it, else null. */
    private fun committed(sessionId: Int): IntentSender? = runCatching {
        val sessions = ShadowPackageInstaller::class.java.getDeclaredField("sessions").apply { isAccessible = true }
        // This return leaves committed() with null when the session is unknown.
        val session = (sessions.get(shadowInstaller) as Map<*, *>)[sessionId] ?: return null
        val shadow = Shadow.extract<HeldSession>(session)
        ShadowPackageInstaller.ShadowSession::class.java.getDeclaredField("statusReceiver")
            .apply { isAccessible = true }.get(shadow) as IntentSender?
    }.getOrNull()

    /** Sessions of earlier tests stay in the program's installer. */
    private val seenSessions = mutableSetOf<Int>()

    private fun newSessions() = installer.allSessions.map { it.sessionId }.filter { it !in seenSessions }

    private fun awaitCommittedSession(command: Future<ReturnCode>): Int {
        runUntil("a new session", command) { newSessions().isNotEmpty() }
        // Exactly one new session is expected; a second one would make single() throw.
        val sessionId = newSessions().single()
        // Marked seen, so a retry's session is the next new one.
        seenSessions += sessionId
        runUntil("commit of session $sessionId", command) { committed(sessionId) != null }
        return sessionId
    }

    @Test fun olderSameOrOwnArchivesAreRefusedBeforeAnySession() {
        installed("com.example.maps", 5)

        // The archive's version is the installed one, then an older one.
        assertEquals(ReturnCode.INSTALL_APK_TO_INSTALL_OLDER_OR_SAME, run("INSTALL", apk("maps5.apk", "com.example.maps", 5).path))
        assertEquals(ReturnCode.INSTALL_APK_TO_INSTALL_OLDER_OR_SAME, run("INSTALL", apk("maps4.apk", "com.example.maps", 4).path))

        // An archive of the agent itself goes only through the self-update.
        assertEquals(ReturnCode.INSTALL_SELF_UPDATE_NOT_ALLOWED, run("INSTALL", apk("self.apk", context.packageName, 999).path))

        // A newer archive of a package the user disabled is not installed over it.
        context.packageManager.setApplicationEnabledSetting("com.example.maps", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0)
        assertEquals(ReturnCode.INSTALL_PACKAGE_DISABLED, run("INSTALL", apk("maps6.apk", "com.example.maps", 6).path))

        // The smart install compares the command's version with the installed one before downloading.
        assertEquals(
            ReturnCode.INSTALL_APK_TO_INSTALL_OLDER_OR_SAME,
            run("SMART_INSTALL", "https://files.example/maps.apk", "package_name=com.example.maps", "version_code=5",
                "md5_cksum=abc", "filename=${File(dir, "maps.apk").path}")
        )
        assertEquals(0, shadowOf(context.getSystemService(DownloadManager::class.java)).requestCount)
        assertEquals(emptyList<Int>(), newSessions())
    }

    /** A bundle holding [entries] of [content]; the package manager reads the last one as the base APK once extracted. */
    private fun bundle(fileName: String, content: ByteArray, packageName: String, version: Int, vararg entries: String = arrayOf("base-master.apk")): File {
        val extracted = File(context.cacheDir, "$fileName.0/${entries.last()}")
        shadowOf(context.packageManager).setPackageArchiveInfo(extracted.absolutePath, packageInfo(packageName, version))
        return File(dir, fileName).apply {
            // Every entry gets the same content; the taught package info decides which archive it
            // is.
            ZipOutputStream(outputStream()).use { zip ->
                entries.forEach { zip.putNextEntry(ZipEntry(it)); zip.write(content); zip.closeEntry() }
            }
        }
    }

    @Test fun unreadableApkAndZipBombBundleAreRefused() {
        installed("com.example.maps", 5)
        val notAnApk = File(dir, "broken.apk").apply { writeText("not an apk") }
        assertEquals(ReturnCode.INSTALL_APK_PARSE_FAILED, run("INSTALL", notAnApk.path))

        // A bundle's base APK is read from the extracted bundle: this one is older than the installed app.
        val base = java.util.Random(1).let { r -> ByteArray(4096).also { r.nextBytes(it) } }
        // 4096 random bytes barely compress, so this bundle stays under the expansion limit; seed
        // 1 keeps them the same on every run.
        assertEquals(ReturnCode.INSTALL_APK_TO_INSTALL_OLDER_OR_SAME, run("INSTALL_BUNDLE", bundle("maps.zip", base, "com.example.maps", 4).path))
        // A base APK named neither base nor master is read whatever the order of the bundle's entries.
        assertEquals(ReturnCode.INSTALL_APK_TO_INSTALL_OLDER_OR_SAME, run("INSTALL_BUNDLE", bundle("maps-de.zip", base, "com.example.maps", 4, "split_config.de.apk", "app.apk").path))

        // The same bundle whose base APK expands more than twenty times its compressed size is not read.
        assertEquals(ReturnCode.INSTALL_APK_PARSE_FAILED, run("INSTALL_BUNDLE", bundle("bomb.zip", ByteArray(1 shl 20), "com.example.maps", 6).path))
        // None of these refusals, nor the bomb's 1 MiB of zeros, which compresses to a small
        // fraction of that, ever opened a session.
        assertEquals(emptyList<Int>(), newSessions())
    }

    /** The package installer's answer to a committed session, as the host sends it. */
    private fun answer(sessionId: Int, status: Int, message: String) = committed(sessionId)!!.sendIntent(
        context, 0,
        Intent().putExtra(PackageInstaller.EXTRA_STATUS, status).putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, message),
        null, null
    )

    @Test fun failedSessionIsRetriedOnceThenReportedWithTheInstallersReason() {
        val command = start("INSTALL", apk("notes.apk", "com.example.notes", 2).path)

        // The installer fails the first session: the install is tried once more, in a new session.
        answer(awaitCommittedSession(command), PackageInstaller.STATUS_FAILURE, "INSTALL_FAILED_INTERNAL_ERROR: try later")
        // The second failure is reported; its message's leading reason picks the return code, and
        // the first failure's reason is dropped.
        answer(awaitCommittedSession(command), PackageInstaller.STATUS_FAILURE_STORAGE, "INSTALL_FAILED_INSUFFICIENT_STORAGE: no room")

        assertEquals(ReturnCode.INSTALL_FAILED_INSUFFICIENT_STORAGE, result(command))
    }

    /** Whether the installer listens for cancels: it starts to right after the commit. */
    private fun listensForCancel(): Boolean {
        // The agent's installer and its cancel subject are private fields, read by reflection.
        val appInstaller = AppManager::class.java.getDeclaredField("installer").apply { isAccessible = true }
            .get(ComponentHolder.rootComponent.appManager)
        return (AppInstaller::class.java.getDeclaredField("cancelSubject").apply { isAccessible = true }
            .get(appInstaller) as PublishSubject<*>).hasObservers()
    }

    @Test fun installCancelledFromItsNotificationAbandonsTheSessionAndRemovesWhatLanded() {
        val command = start("INSTALL", apk("chat.apk", "com.example.chat", 3).path)
        val sessionId = awaitCommittedSession(command)
        // A PublishSubject drops what is emitted before anyone subscribes, so a tap before the
        // listener would be lost.
        runUntil("the cancel listener", command) { listensForCancel() }

        // The package lands as the user taps Cancel on the progress notification the agent shows.
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // The progress notification is the one with a single action, its Cancel.
        val progress = notifications.activeNotifications.single { it.notification.actions?.size == 1 }
        // Installed before the tap, so the agent finds a package to remove.
        installed("com.example.chat", 3)
        progress.notification.actions.single().actionIntent.send()

        // The agent uninstalls what landed; the package installer reports the uninstall done.
        runUntil("the uninstall", command) { shadowInstaller.getLastUninstalledStatusReceiver("com.example.chat") != null }
        shadowInstaller.getLastUninstalledStatusReceiver("com.example.chat")!!
            .sendIntent(context, 0, Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS), null, null)

        assertEquals(ReturnCode.INSTALL_CANCELLED_BY_USER, result(command))
        // No session info left: the cancelled session was abandoned.
        assertNull(installer.getSessionInfo(sessionId))
        // The progress notification is gone as well.
        assertNull(notifications.getNotification(progress.id))
    }

    @Test fun silentUninstallReportsTheInstallersAnswer() {
        // A package that is not installed is refused without asking the package installer.
        assertEquals(ReturnCode.UNINSTALL_FAILED_PACKAGE_NOT_FOUND, run("UNINSTALL", "com.example.gone", "silent_uninstall=true"))

        for ((packageName, status, code) in listOf(
            Triple("com.example.game", PackageInstaller.STATUS_FAILURE, ReturnCode.UNINSTALL_FAILED_NOT_PACKAGE_INSTALLER),
            Triple("com.example.chess", PackageInstaller.STATUS_SUCCESS, ReturnCode.OK),
        )) {
            installed(packageName, 1)
            val command = start("UNINSTALL", packageName, "silent_uninstall=true")
            runUntil("the uninstall", command) { shadowInstaller.getLastUninstalledStatusReceiver(packageName) != null }
            // Both answers carry the same message; with STATUS_SUCCESS the status alone gives OK.
            shadowInstaller.getLastUninstalledStatusReceiver(packageName)!!.sendIntent(
                context, 0,
                Intent().putExtra(PackageInstaller.EXTRA_STATUS, status)
                    .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "UNINSTALL_FAILED_NOT_PACKAGE_INSTALLER: not ours"),
                null, null
            )
            assertEquals(code, result(command))
        }
    }

    /**
     * Lowercase hex, two digits per byte, 32 characters for MD5.
     */
    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

    /**
     * SMART_INSTALL of an archive of [packageName] at [version], until the host finished its
     * download; gives the command and the file asked for.
     */
    private fun smartInstall(packageName: String, version: Int, vararg parameters: String): Pair<Future<ReturnCode>, File> {
        // Content differs per package and version, so each archive has its own checksum.
        val content = "$packageName $version".toByteArray()
        val file = File(dir, "$packageName-$version.apk")
        // Taught before the command, at the path the command names as its filename.
        shadowOf(context.packageManager).setPackageArchiveInfo(file.absolutePath, packageInfo(packageName, version))
        val command = start(
            "SMART_INSTALL", "https://files.example/$packageName.apk", "package_name=$packageName", "version_code=$version",
            "md5_cksum=${md5(content)}", "filename=${file.path}", *parameters
        )
        // The host writes the download to its destination and reports it done.
        runUntil("the download", command) { ObservedDownloads.enqueued.isNotEmpty() && ObservedDownloads.observers.isNotEmpty() }
        val downloads = context.getSystemService(DownloadManager::class.java)
        // removeAt(0) consumes the request, so the next smartInstall waits for its own.
        val request = shadowOf(shadowOf(downloads).getRequest(ObservedDownloads.enqueued.removeAt(0)))
        // The host's part: the bytes land at the request's destination, whose checksum matches
        // md5_cksum.
        File(request.destination.path!!).apply { parentFile!!.mkdirs() }.writeBytes(content)
        request.status = DownloadManager.STATUS_SUCCESSFUL
        // Tells the agent's download observers that the status changed to successful.
        ObservedDownloads.changed()
        return command to file
    }

    /** The package lands: the installer answers the session with success, the system announces the package. */
    private fun landed(sessionId: Int, packageName: String) {
        answer(sessionId, PackageInstaller.STATUS_SUCCESS, "INSTALL_SUCCEEDED")
        context.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:$packageName")))
    }

    @Test fun smartInstallDownloadsInstallsStoresTheAppAndWatchesItsFirstLaunch() {
        val (command, file) = smartInstall(
            "com.example.maps", 6, "display_name=Maps", "first_launch_notify_package=com.example.store"
        )
        val sessionId = awaitCommittedSession(command)
        // The package lands with the agent as its installer.
        installed("com.example.maps", 6)
        // The agent as both installing and initiating package, which the stored installer reads
        // back below.
        shadowOf(context.packageManager).setInstallSourceInfo("com.example.maps", context.packageName, context.packageName)
        landed(sessionId, "com.example.maps")

        assertEquals(ReturnCode.OK, result(command))
        // The downloaded archive is deleted once installed.
        assertFalse(file.exists())
        val graph = ComponentHolder.rootComponent
        val stored = graph.deployment.metadata.firstOrError().flatMapMaybe { it.installedPackages }.blockingGet()!!.packages!!["com.example.maps"]!!
        assertEquals(listOf("Maps", context.packageName, 6L), listOf(stored.displayName, stored.installer, stored.versionCode))
        assertEquals(setOf("com.example.store"), AppSettings(graph.preferences).appsFirstLaunchListeners.listeners["com.example.maps"])

        // The progress notification now tells the user the app is installed, with the way to the installed apps.
        val summary = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
            .single { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() == "Maps installed" }
        assertEquals("View apps", summary.actions.single().title.toString())
    }

    @Test fun ownArchiveIsInstalledByTheSelfUpdateWhichCountsItsAttempts() {
        val self = context.packageName
        @Suppress("DEPRECATION")
        val version = context.packageManager.getPackageInfo(self, 0).versionCode + 1
        val preferences = ComponentHolder.rootComponent.preferences
        val targetVersion = preferences.preference("target_version", Number::class.java)
        val attempt = preferences.preference("upgrade_attempt", Number::class.java)
        fun upgradeContext() = targetVersion.value?.toLong() to attempt.value?.toInt()

        // The installer fails the update (and its retry): the first attempt at the version stays recorded.
        val (failed, _) = smartInstall(self, version)
        answer(awaitCommittedSession(failed), PackageInstaller.STATUS_FAILURE_STORAGE, "INSTALL_FAILED_INSUFFICIENT_STORAGE: no room")
        answer(awaitCommittedSession(failed), PackageInstaller.STATUS_FAILURE_STORAGE, "INSTALL_FAILED_INSUFFICIENT_STORAGE: no room")
        assertEquals(ReturnCode.INSTALL_FAILED_INSUFFICIENT_STORAGE, result(failed))
        // Attempts count from 0: the first attempt at a version records 0.
        assertEquals(version.toLong() to 0, upgradeContext())

        // The same update again is the second attempt; once it succeeds nothing stays recorded.
        val (again, file) = smartInstall(self, version)
        val sessionId = awaitCommittedSession(again)
        // The second attempt is recorded as 1 before the installer answers.
        assertEquals(version.toLong() to 1, upgradeContext())
        landed(sessionId, self)
        assertEquals(ReturnCode.OK, result(again))
        // A successful update clears both the target version and the attempt count.
        assertEquals(null to null, upgradeContext())
        assertFalse(file.exists())

        // After the fourth failed attempt at a version, the update is not tried again.
        targetVersion.set(version)
        // Counting from 0, attempt 3 is the fourth, so this update is refused before any download
        // session.
        attempt.set(3)
        val (refused, _) = smartInstall(self, version)
        assertEquals(ReturnCode.SELF_UPDATE_FAILED, result(refused))
        // The refused update opened no session.
        assertEquals(emptyList<Int>(), newSessions())
    }
}
