/*
 * Wraps a Retrofit builder and an OkHttp client builder so callers can set both through one chain
 * of calls. The open members let a subclass replace how builders are made or how the final
 * Retrofit is assembled.
 */
package app.network

import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit

open class RetrofitFactory {
    open fun newBuilder(): Builder = Builder()

    open class Builder {
        private var retrofitBuilder: Retrofit.Builder = Retrofit.Builder()
        private val okHttpBuilder: OkHttpClient.Builder = OkHttpClient.Builder()

        fun addCallAdapterFactory(factory: CallAdapter.Factory) = apply {
            retrofitBuilder.addCallAdapterFactory(factory)
        }

        fun addConverterFactory(factory: Converter.Factory) = apply {
            retrofitBuilder.addConverterFactory(factory)
        }

        fun addInterceptor(interceptor: Interceptor): Builder = apply {
            okHttpBuilder.addInterceptor(interceptor)
        }

        fun baseUrl(baseUrl: String) = apply {
            retrofitBuilder.baseUrl(baseUrl)
        }

        // Each call builds a fresh OkHttpClient from the current settings; baseUrl must be set
        // first, or Retrofit's build throws.
        open fun build2(): Retrofit {
            return retrofitBuilder
                .client(okHttpBuilder.build())
                .build()
        }

        fun timeout(l: Long): Builder = apply {
            // The one value, in milliseconds, is applied to connect, write and read; 30000 gives
            // each a 30-second limit.
            okHttpBuilder.connectTimeout(l, TimeUnit.MILLISECONDS)
                .writeTimeout(l, TimeUnit.MILLISECONDS)
                .readTimeout(l, TimeUnit.MILLISECONDS)
        }
    }
}
