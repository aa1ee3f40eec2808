/*
 * Builds Retrofit service builders for a CloudServer gateway in three variants: encrypted, plain
 * and HMAC. Each variant starts from GatewayServiceBuilder, which sets base URL, timeout, error
 * parsing, the RxJava2 adapter and a Gson converter. The with* methods then append OkHttp
 * interceptors, and create() builds the service. Because OkHttp runs application interceptors in
 * the order they were added, the order of the with* calls decides what each interceptor sees; for
 * example, the logger sees a request before any interceptor added after it acts on that request.
 */
package app.network

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import android.util.Base64
import app.cache.StreamTransformers
import app.json.GsonConverters
import app.json.GsonProvider
import app.stream.crypto.AesInputStreamFactory
import app.stream.crypto.SplitBase64InputStreamFactory
import app.stream.crypto.SplitBase64OutputStreamFactory
import com.google.gson.Gson
import com.valsaro.pr.adapt.commons.crypto.Cipher
import com.valsaro.pr.adapt.repository.source.crypto.AesCipherProvider
import com.valsaro.pr.adapt.repository.source.crypto.AesEncryptingTransformer
import com.valsaro.pr.adapt.repository.source.crypto.MacEncryptingTransformer
import com.valsaro.pr.adapt.repository.source.crypto.MacProvider
import com.valsaro.pr.adapt.repository.source.crypto.RsaCipherProvider
import com.valsaro.pr.adapt.repository.source.crypto.RsaEncryptingTransformer
import com.valsaro.pr.adapt.repository.source.remote.retrofit.HmacHeaderInterceptor
import com.valsaro.pr.adapt.repository.source.remote.retrofit.PublicKeyInterceptor
import logging.Logger
import okhttp3.Interceptor
import okhttp3.logging.HttpLoggingInterceptor
import repository.CloudApiFactory
import repository.CloudApiFactory.ServiceBuilder
import repository.CloudServer

class GatewayServiceClient(
    private val retrofitFactory: RetrofitFactory,
    private val gsonProvider: GsonProvider,
    private val cipher: Cipher
) : CloudApiFactory {
    private companion object;

    override fun <T> createEncrypted(
        gateway: CloudServer,
        key: ByteArray,
        serviceClass: Class<T>
    ): ServiceBuilder<T> = GatewayServiceBuilder(gateway, gsonProvider.remoteCompactGson, serviceClass)
        .withConditionalInterceptor()
        .withLogging()
        .withRsaKey(key)

    override fun <T> createPlain(gateway: CloudServer, serviceClass: Class<T>): ServiceBuilder<T> = GatewayServiceBuilder(gateway, gsonProvider.remoteGson, serviceClass)
        .withLogging()

    override fun <T> createHmac(
        gateway: CloudServer,
        key: ByteArray,
        serviceClass: Class<T>
    ): ServiceBuilder<T> {
        // The MAC gets the Base64 form of the key, without line breaks, while withAesKey gets the
        // raw bytes.
        val encodedKey = Base64.encode(key, Base64.NO_WRAP)
        return GatewayServiceBuilder(gateway, gsonProvider.remoteGson, serviceClass)
            .withHmacKey(encodedKey)
            .withLogging()
            .withAesKey(key)
    }

    private inner class GatewayServiceBuilder<S> constructor(
        private val gateway: CloudServer,
        gson: Gson,
        private val serviceClass: Class<S>
    ) : ServiceBuilder<S> {
        /**
         * Built once per builder; ErrorParsingInterceptor is added first, so it sits outermost,
         * ahead of every interceptor the with* methods add.
         */
        private val builder: RetrofitFactory.Builder = retrofitFactory.newBuilder()
            .baseUrl(gateway.baseUrl)
            .timeout(gateway.timeout)
            .addInterceptor(ErrorParsingInterceptor())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverters.create(gson))

        /**
         * Each call builds a new Retrofit and OkHttpClient from the collected settings.
         */
        override fun create(): S = builder.build2().create(serviceClass)

        fun withAesKey(apiKey: ByteArray): GatewayServiceBuilder<S> {
            // The outbound and inbound chains share this provider, so both directions use the same
            // key.
            val provider = AesCipherProvider(cipher) { apiKey }
            val h = StreamTransformers.builder<java.io.OutputStream>()
                .add(SplitBase64OutputStreamFactory(2, 24))
                .add(AesEncryptingTransformer(provider))
                .build()
            val h1 = StreamTransformers.builder<java.io.InputStream>()
                .add(SplitBase64InputStreamFactory(2, 24))
                .add(AesInputStreamFactory(provider))
                .build()
            addInterceptor(StreamCodecInterceptor(h, h1))
            return this
        }

        fun withConditionalInterceptor(): GatewayServiceBuilder<S> {
            // Checked once, when the builder is assembled, not on each request.
            if (gateway.settings.isEnabled) {
                addInterceptor(HeaderInjector())
            }
            return this
        }

        /**
         * This takes the Base64-encoded key, not the raw key that withAesKey takes.
         */
        fun withHmacKey(encodedKey: ByteArray): GatewayServiceBuilder<S> {
            val h = StreamTransformers.builder<java.io.OutputStream>()
                .add(SplitBase64OutputStreamFactory(2))
                .add(
                    MacEncryptingTransformer(
                        MacProvider(
                            cipher,
                            encodedKey
                        )
                    )
                )
                .build()
            addInterceptor(HmacHeaderInterceptor(h))
            return this
        }

        fun withLogging(): GatewayServiceBuilder<S> {
            // Also checked only at assembly time; Level.BODY logs full headers and bodies.
            if (gateway.isLoggingEnabled) {
                addInterceptor(HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                    // The tag is created once per logger, from the service interface's simple
                    // name.
                    private val tag = Logger.createTag(serviceClass.simpleName)

                    override fun log(message: String) {
                        Logger.log(tag, message)
                    }
                }).apply {
                    level = HttpLoggingInterceptor.Level.BODY
                })
            }
            return this
        }

        fun withRsaKey(apiKey: ByteArray): GatewayServiceBuilder<S> {
            // Requests are encrypted with the server's public key (fetched over https),
            // responses are decrypted with the AES api key.
            addInterceptor(Interceptor { chain ->
                val url = Regex("http:").replace(gateway.baseUrl, "https:")

                // This runs inside the interceptor, so the key lookup is made on every request,
                // through the same chain.
                val publicKey = PublicKeyInterceptor().fetchPublicKey(
                    chain = chain,
                    uri = url,
                    certificateSubject = gateway.basePath
                )

                val encryptRequestBodyTransformer =
                    StreamTransformers.builder<java.io.OutputStream>()
                        .add(SplitBase64OutputStreamFactory(2))
                        .add(
                            RsaEncryptingTransformer(
                                RsaCipherProvider(
                                    cipher,
                                    publicKey
                                )
                            )
                        )
                        .build()

                val encryptResponseBodyTransformer =
                    StreamTransformers.builder<java.io.InputStream>()
                        .add(SplitBase64InputStreamFactory(2, 24))
                        .add(AesInputStreamFactory(AesCipherProvider(cipher){ apiKey }))
                        .build()

                // Both transformer chains are rebuilt for each request around the key just
                // fetched; the call continues through this codec interceptor, and its response is
                // returned.
                StreamCodecInterceptor(
                    encryptRequestBodyTransformer,
                    encryptResponseBodyTransformer
                ).intercept(chain)
            })
            return this
        }

        /**
         * Interceptors are appended in call order, which becomes their run order.
         */
        private fun addInterceptor(interceptor: Interceptor) {
            builder.addInterceptor(interceptor)
        }
    }
}
