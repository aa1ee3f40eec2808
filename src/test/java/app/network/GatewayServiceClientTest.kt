package app.network

import android.util.Base64
import app.cache.StreamTransformers
import app.crypto2.CryptoFactory
import app.json.GsonProvider
import app.stream.crypto.AesInputStreamFactory
import app.stream.crypto.SplitBase64InputStreamFactory
import app.stream.crypto.SplitBase64OutputStreamFactory
import auth.TokenPayload
import com.valsaro.pr.adapt.commons.crypto.Cipher
import com.valsaro.pr.adapt.repository.ping.remote.PingWebService
import com.valsaro.pr.adapt.repository.source.crypto.AesCipherProvider
import com.valsaro.pr.adapt.repository.source.crypto.AesEncryptingTransformer
import com.valsaro.pr.adapt.repository.source.remote.RemoteRepositoryException
import com.valsaro.pr.adapt.repository.source.remote.sync.SyncErrorReason
import io.reactivex.Single
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import repository.CloudServer
import repository.Constraints
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.Date
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * The cloud client against a local server: what a ping sends and parses through the HMAC client
 * (AES bodies with the device key, HMAC header) and how errors come back.
 */
@RunWith(RobolectricTestRunner::class)
class GatewayServiceClientTest {
    private val server = MockWebServer()
    private val cipher = Cipher(CryptoFactory())
    /**
     * Fixed 32-byte key, byte i = 7i + 3 (3, 10, 17, ...), shared by the client, the test's
     * encoder and decoder, and the HMAC check.
     */
    private val deviceKey = ByteArray(32) { (it * 7 + 3).toByte() }
    private lateinit var cloud: CloudServer
    private lateinit var client: GatewayServiceClient

    @Before fun start() {
        server.start()
        cloud = CloudServer(server.url("/").toString(), "localhost", Constraints.DEFAULT, false, 10_000L)
        client = GatewayServiceClient(RetrofitFactory(), GsonProvider.create(false), cipher)
    }

    @After fun stop() = server.shutdown()

    /**
     * The key provider always answers deviceKey, so the test encrypts and decrypts as the client
     * does.
     */
    private fun aes() = AesCipherProvider(cipher) { deviceKey }

    private fun encrypt(plain: String): Buffer {
        val out = ByteArrayOutputStream()
        // The encoder and the decoder below use the same (2, 24) parameters and stage order;
        // changing one alone makes bodies unreadable.
        val encoder = StreamTransformers.builder<OutputStream>()
            .add(SplitBase64OutputStreamFactory(2, 24))
            .add(AesEncryptingTransformer(aes()))
            .build()
        // Writing inside use closes the stream before its bytes are read out.
        encoder.transform(out).use { it.write(plain.toByteArray()) }
        return Buffer().write(out.toByteArray())
    }

    private fun decrypt(body: ByteArray): String {
        val decoder = StreamTransformers.builder<InputStream>()
            .add(SplitBase64InputStreamFactory(2, 24))
            .add(AesInputStreamFactory(aes()))
            .build()
        return decoder.transform(body.inputStream()).use { it.readBytes().decodeToString() }
    }

    @OptIn(ExperimentalStdlibApi::class)
    @Test fun pingThroughTheHmacClientIsSignedAndEncryptedBothWays() {
        // The reply is encrypted as the server sends it; the client must decrypt it before it can
        // parse the flags.
        server.enqueue(MockResponse().setBody(encrypt("""{"metadata_required":true,"sync_required":true}""")))
        val ping = client.createHmac(cloud, deviceKey, PingWebService::class.java).create()

        // Date(0) is the epoch, so the timestamp reads 1970-01-01T00:00:00Z in both the header and
        // the body.
        val actions = ping.ping("tok", Date(0), TokenPayload("tok", Date(0))).blockingGet()

        // update_required is absent from the reply and reads as false.
        assertTrue(actions.isMetadataRequired && actions.isSyncRequired && !actions.isUpdateRequired)
        val request = server.takeRequest()
        assertEquals("/ping/v4", request.path)
        assertEquals("tok", request.getHeader("X_ADaPt_Token"))
        assertEquals("1970-01-01T00:00:00Z", request.getHeader("X_ADaPt_Timestamp"))
        // The request body is only readable with the same key and parameters.
        val plain = decrypt(request.body.readByteArray())
        assertEquals("""{"token":"tok","timestamp":"1970-01-01T00:00:00Z"}""", plain)
        // HMAC-SHA256 over the plain body, keyed with the Base64 of the device key, sent as the
        // hex of its Base64 text.
        val macKey = Base64.encode(deviceKey, Base64.NO_WRAP)
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(macKey, "HmacSHA256")) }
        // The header is the lowercase hex of the Base64 text, not of the raw MAC: 32 MAC bytes
        // give 44 Base64 characters, which give 88 hex characters.
        val expected = Base64.encode(mac.doFinal(plain.toByteArray()), Base64.NO_WRAP).toHexString()
        assertEquals(expected, request.getHeader("X_ADaPt_HMAC"))
    }

    @Test fun errorStatusesAnd205BecomeRemoteRepositoryExceptionsWithTheServerReason() {
        // The JSON error body carries the message and the reason; "INACTIVE" must map to
        // INTEGRATOR_INACTIVE.
        server.enqueue(MockResponse().setResponseCode(401)
            .setHeader("Content-Type", "application/json")
            .setBody("""{"message":"no token","reason":"INACTIVE"}"""))
        // 205 is a 2xx status with no body, yet it must come back as an error too.
        server.enqueue(MockResponse().setResponseCode(205))
        val ping = client.createPlain(cloud, PingWebService::class.java).create()

        val unauthorized = errorOf(ping.ping("tok", Date(0), TokenPayload("tok", Date(0))).toSingle()) as RemoteRepositoryException
        val reset = errorOf(ping.ping("tok", Date(0), TokenPayload("tok", Date(0))).toSingle()) as RemoteRepositoryException

        assertEquals(401, unauthorized.errorCode)
        assertSame(SyncErrorReason.INTEGRATOR_INACTIVE, unauthorized.reason)
        assertEquals("no token", unauthorized.message)
        assertEquals(205, reset.errorCode)
    }

    /**
     * Waits for the source to terminate; single() fails unless exactly one error was emitted.
     */
    private fun errorOf(single: Single<*>): Throwable = single.test().await().errors().single()
}
