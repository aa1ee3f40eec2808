package com.valsaro.pr.adapt.repository

import com.valsaro.pr.adapt.ProgramStart
import com.valsaro.pr.adapt.DeviceKernel
import com.valsaro.pr.adapt.ShadowFirebaseMessaging
import android.Manifest
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.os.Looper
import android.telephony.TelephonyManager
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ProgressUpdater
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.cache.StreamTransformers
import app.di5.ComponentHolder
import app.stream.crypto.AesInputStreamFactory
import app.stream.crypto.SplitBase64InputStreamFactory
import app.stream.crypto.SplitBase64OutputStreamFactory
import com.valsaro.pr.adapt.commons.crypto.Cipher
import com.valsaro.pr.adapt.data.Deployment
import com.valsaro.pr.adapt.data.instruction.InstructionSyncWorker
import com.valsaro.pr.adapt.data.instruction.PvplSyncWorker
import com.valsaro.pr.adapt.data.ping.PingWorker
import com.valsaro.pr.adapt.data.auth.AuthWorker
import com.valsaro.pr.adapt.repository.source.remote.sync.SyncError
import com.valsaro.pr.adapt.data.metadata.MetadataReportWorker
import com.valsaro.pr.adapt.data.settings.SettingsUpdateWorker
import com.valsaro.pr.adapt.repository.instruction.Instruction
import com.valsaro.pr.adapt.repository.source.crypto.AesCipherProvider
import com.valsaro.pr.adapt.repository.source.crypto.AesEncryptingTransformer
import app.crypto2.CryptoFactory
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.File
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import java.io.OutputStream
import java.util.Date
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The rules the syncs rest on, through the started program's own workers and repositories against
 * a local server: a 401 ends the retries, a sync skips what is already synced, and the ping,
 * settings and metadata jobs send and take in what they should (the FCM token of the metadata
 * comes from ShadowFirebaseMessaging, the kernel's uname from DeviceKernel).
 *
 * Every test starts from emptied stores holding only an auth token an older version left in
 * preferences (the auth store takes it over on first read), so no authentication request is made.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFirebaseMessaging::class])
class SyncRulesTest {
    private val server = MockWebServer()
    private lateinit var context: Context
    private lateinit var deployment: Deployment

    @Before fun start() {
        server.start()
        System.setProperty("adapt.cloud.url", server.url("/").toString())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        ProgramStart.start()
        context = ComponentHolder.rootComponent.getContext()
        deployment = ComponentHolder.rootComponent.getDeployment()
        shadowOf(context.getSystemService(TelephonyManager::class.java)).setImei("358240051111110")
        freshStores()
    }

    @After fun stop() {
        DeviceKernel.remove()
        server.shutdown()
        System.clearProperty("adapt.cloud.url")
        System.clearProperty("javax.net.ssl.trustStore")
        System.clearProperty("javax.net.ssl.trustStorePassword")
        shadowOf(context.getSystemService(TelephonyManager::class.java)).setSubscriberId(null)
        // The next user of the program's repositories gets ones built for the default address.
        deployment.clearRepositories()
    }

    /** As after an upgrade from an older version: no stored files, the token in its preferences. */
    private fun freshStores() {
        deployment.clearRepositories()
        context.filesDir.listFiles()?.forEach { it.deleteRecursively() }
        context.getSharedPreferences("com.valsaro.pr.adapt.ADAPTCLIENT", Context.MODE_PRIVATE)
            .edit().putString("auth_token", "tok-1").commit()
    }

    /** Runs one attempt of a worker as WorkManager does: built by the default factory, then started. */
    private fun run(worker: Class<out ListenableWorker>, attempt: Int, input: Data): ListenableWorker.Result {
        val executor = Executors.newSingleThreadExecutor()
        val params = WorkerParameters(
            UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), attempt, 0,
            executor, WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> error("unused") }, ForegroundUpdater { _, _, _ -> error("unused") }
        )
        val instance = WorkerFactory.getDefaultWorkerFactory().createWorkerWithDefaultFallback(context, worker.name, params)!!
        val result = instance.startWork()
        // The platform tells a newly registered network callback about the current network at
        // once; Robolectric does not, so it is told here.
        val manager = context.getSystemService(ConnectivityManager::class.java)
        val connectivity = shadowOf(manager)
        val told = mutableSetOf<ConnectivityManager.NetworkCallback>()
        val deadline = System.currentTimeMillis() + 60_000
        while (!result.isDone && System.currentTimeMillis() < deadline) {
            connectivity.networkCallbacks.toList().filter(told::add).forEach { it.onAvailable(manager.activeNetwork) }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result.get(1, TimeUnit.SECONDS).also { executor.shutdown() }
    }

    /** A body as the cloud sends it to the HMAC client: AES with the device key, split Base64. */
    private fun encrypted(json: String): Buffer {
        val key = deployment.fetchKey()!!
        val out = ByteArrayOutputStream()
        StreamTransformers.builder<OutputStream>()
            .add(SplitBase64OutputStreamFactory(2, 24))
            .add(AesEncryptingTransformer(AesCipherProvider(Cipher(CryptoFactory())) { key }))
            .build()
            .transform(out).use { it.write(json.toByteArray()) }
        return Buffer().write(out.toByteArray())
    }

    /** A request body of the HMAC client, read back as the cloud does: split Base64, AES with the device key. */
    private fun decrypted(body: Buffer): JsonObject {
        val key = deployment.fetchKey()!!
        val text = StreamTransformers.builder<InputStream>()
            .add(SplitBase64InputStreamFactory(2, 24))
            .add(AesInputStreamFactory(AesCipherProvider(Cipher(CryptoFactory())) { key }))
            .build()
            .transform(body.inputStream()).use { it.readBytes().decodeToString() }
        return JsonParser.parseString(text).asJsonObject
    }

    /**
     * The server speaks TLS with a certificate for the cloud's subject, trusted by this JVM: the
     * encrypted client (legacy authentication) takes the server's RSA key from the handshake.
     */
    private fun useTls() {
        val store = File.createTempFile("cloud", ".p12").apply { delete(); deleteOnExit() }
        val keytool = ProcessBuilder(
            File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-alias", "cloud",
            "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=carrier.example", "-ext", "SAN=dns:localhost",
            "-validity", "2", "-keystore", store.path, "-storetype", "PKCS12", "-storepass", "changeit"
        ).redirectErrorStream(true).start()
        assertEquals(0, keytool.waitFor())
        val keys = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, "changeit".toCharArray()) } }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keys, "changeit".toCharArray()) }.keyManagers
        server.useHttps(SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }.socketFactory, false)
        System.setProperty("javax.net.ssl.trustStore", store.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
        System.setProperty("adapt.cloud.url", server.url("/").toString())
        freshStores()
    }

    private fun token(): String? = runBlocking { deployment.authRepository().loadSession()?.token }

    /** The request runner allows one more try after a 401 (to authenticate again) and no more. */
    @Test fun a401GetsOneMoreTryWithTheTokenDroppedAndEndsTheRetriesAfter() {
        val input = Data.Builder().putInt("RETRIES", 5).putBoolean("FORCED_PING", true).build()
        server.enqueue(MockResponse().setResponseCode(401))
        assertEquals(ListenableWorker.Result.retry(), run(PingWorker::class.java, 0, input))
        assertEquals("tok-1", server.takeRequest(5, TimeUnit.SECONDS)!!.getHeader("X_ADaPt_Token"))
        assertNull(token())

        freshStores()
        server.enqueue(MockResponse().setResponseCode(401))
        assertEquals(ListenableWorker.Result.failure(), run(PingWorker::class.java, 1, input))
        assertEquals(2, server.requestCount)
    }

    /**
     * Basic authentication (SIM ready, an IMSI unlike the stored session's) on a retry: the retry
     * policy ends it on a 401 and retries it on a server error.
     */
    @Test fun anAuthenticationAnswered401EndsTheRetriesWhereAServerErrorRetries() {
        useTls()
        shadowOf(context.getSystemService(TelephonyManager::class.java)).apply {
            setSimState(TelephonyManager.SIM_STATE_READY)
            setSubscriberId("310260000000001")
        }
        server.enqueue(MockResponse())
        server.enqueue(MockResponse().setResponseCode(401))
        val failed = run(AuthWorker::class.java, 1, Data.EMPTY) as ListenableWorker.Result.Failure
        assertEquals(SyncError.UNAUTHORIZED.toString(), failed.outputData.getString("ERROR_CODE"))
        server.takeRequest(5, TimeUnit.SECONDS)
        assertEquals("POST /auth/v5", server.takeRequest(5, TimeUnit.SECONDS)!!.let { "${it.method} ${it.path}" })

        server.enqueue(MockResponse())
        server.enqueue(MockResponse().setResponseCode(503))
        assertEquals(ListenableWorker.Result.retry(), run(AuthWorker::class.java, 1, Data.EMPTY))
    }

    @Test fun pingTurnsThePendingActionsIntoForcedFlagsForTheLaterWorkers() {
        server.enqueue(MockResponse().setBody(encrypted("""{"metadata_required":true,"sync_required":true}""")))

        val result = run(PingWorker::class.java, 0, Data.Builder().putInt("RETRIES", 5).build())

        val output = (result as ListenableWorker.Result.Success).outputData
        assertEquals(listOf(true, false, true), listOf("FORCED_METADATA", "FORCED_UPDATE", "FORCED_SYNC").map { output.getBoolean(it, false) })
        assertEquals("/ping/v4", server.takeRequest(5, TimeUnit.SECONDS)!!.path)
    }

    @Test fun anInstructionSyncedBeforeIsNotFetchedAgainAndAMissingOneIsDropped() {
        val synced = Instruction("i-1", Date(1_000), null, emptyList(), 0, 0, emptyList(), null, null, null, null, null, null, null, null)
        deployment.getRepositories().instructionSetRepository.blockingGet().saveInstruction(synced).blockingAwait()
        val input = Data.Builder().putInt("RETRIES", 5).putStringArray("INSTRUCTION_IDS", arrayOf("i-1", "i-2")).build()

        val result = run(InstructionSyncWorker::class.java, 0, input)

        val output = (result as ListenableWorker.Result.Success).outputData
        assertEquals(listOf("i-1"), output.getStringArray("INSTRUCTION_IDS")!!.toList())
        assertEquals(0, server.requestCount)
        assertEquals(synced, deployment.getRepositories().instructionSetRepository.blockingGet().findInstruction("i-1").blockingGet())
    }

    /** In the OOBE sequence, PVPL instructions that failed to come are fetched on the worker's retry. */
    @Test fun pvplInstructionsThatFailedToComeAreFetchedOnTheRetry() {
        val link = server.url("/pvpl/instructions")
        server.enqueue(MockResponse().setBody("""{"pvpl": {"*.*.*": {"link": "$link", "enabled": true}}}"""))
        server.enqueue(MockResponse().setResponseCode(500))
        val input = Data.Builder().putBoolean("OOBE_SEQUENCE", true).build()
        assertEquals(ListenableWorker.Result.retry(), run(PvplSyncWorker::class.java, 0, input))

        server.enqueue(MockResponse().setBody("""{"instructions": [{"instruction_id": "pvpl-1", "sku_id": "pvpl",
            "priority": 1, "attempt": 0, "requester": "pvpl", "valid_to": "2099-01-01T00:00:00Z",
            "commands": [{"local_id": 1, "command": "REBOOT", "status": "NEW", "parameters": []}]}]}"""))
        val retried = run(PvplSyncWorker::class.java, 1, input) as ListenableWorker.Result.Success
        assertEquals(listOf("pvpl-1"), retried.outputData.getStringArray("PVPL_INSTRUCTION_IDS")?.toList())
    }

    @Test fun settingsAreFetchedWhenNeverSyncedAndNotAgainWhileValid() {
        server.enqueue(MockResponse().setBody(encrypted("""{"monitored_packages":{"immediate_update":true}}""")))
        val input = Data.Builder().putInt("RETRIES", 5).build()

        val first = run(SettingsUpdateWorker::class.java, 0, input) as ListenableWorker.Result.Success
        val second = run(SettingsUpdateWorker::class.java, 0, input) as ListenableWorker.Result.Success

        assertEquals(true, first.outputData.getBoolean("FORCED_METADATA", false))
        assertEquals(false, second.outputData.getBoolean("FORCED_METADATA", true))
        assertEquals(1, server.requestCount)
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("GET /update/v4", "${request.method} ${request.path}")
        assertEquals("tok-1", request.getHeader("X_ADaPt_Token"))
    }

    /**
     * The metadata carries the kernel's release and build date (uname) and whether a su binary is
     * on the PATH (the test's host is the device's file system here).
     */
    @Test fun metadataIsReportedWhenNeverReportedAndNotAgainUnchanged() {
        DeviceKernel.install()
        // The auth store takes the old token over while the files directory is still empty.
        assertEquals("tok-1", token())
        server.enqueue(MockResponse())
        val input = Data.Builder().putInt("RETRIES", 5).build()

        assertEquals(ListenableWorker.Result.success(input), run(MetadataReportWorker::class.java, 0, input))
        assertEquals(ListenableWorker.Result.success(input), run(MetadataReportWorker::class.java, 0, input))

        assertEquals(1, server.requestCount)
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("POST /report/metadata/v4", "${request.method} ${request.path}")
        assertEquals("tok-1", request.getHeader("X_ADaPt_Token"))
        val metadata = decrypted(request.body).getAsJsonObject("metadata")
        assertEquals(DeviceKernel.RELEASE, metadata.get("kernel_version")?.asString)
        assertEquals(DeviceKernel.BUILD_DATE, metadata.get("kernel_signature_date")?.asString)
        val suOnPath = System.getenv("PATH").orEmpty().split(":").filter { it.isNotEmpty() }
            .any { dir -> listOf("su", "magisk").any { File(dir, it).exists() } }
        assertEquals(suOnPath, metadata.get("rooted")?.asBoolean)
    }

    /** A monitored package that no installer put on the phone (as a preinstalled one) is reported beside a store's. */
    @Test fun monitoredPackagesAreReportedWithOrWithoutAnInstaller() {
        val packageManager = shadowOf(context.packageManager)
        listOf("com.example.store", "com.example.preinstalled").forEach { name ->
            packageManager.installPackage(PackageInfo().apply { packageName = name; applicationInfo = ApplicationInfo().apply { packageName = name } })
        }
        packageManager.setInstallSourceInfo("com.example.store", "com.android.vending", "com.android.vending")
        server.enqueue(MockResponse().setBody(encrypted("""{"monitored_packages":{"immediate_update":true,"packages":["com.example.store","com.example.preinstalled"]}}""")))
        server.enqueue(MockResponse())
        val input = Data.Builder().putInt("RETRIES", 5).build()

        run(SettingsUpdateWorker::class.java, 0, input)
        run(MetadataReportWorker::class.java, 0, input)

        server.takeRequest(5, TimeUnit.SECONDS)
        val reported = decrypted(server.takeRequest(5, TimeUnit.SECONDS)!!.body).getAsJsonObject("metadata")
            .getAsJsonObject("installed_packages").getAsJsonArray("pkg_details").map { it.asJsonObject }
            .associate { it.get("name").asString to it.get("installer")?.asString }
        assertEquals("com.android.vending", reported["com.example.store"])
        assertTrue(reported.containsKey("com.example.preinstalled"))
        assertNull(reported["com.example.preinstalled"])
    }
}
