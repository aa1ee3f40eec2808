package app.network

import okhttp3.Interceptor
import okhttp3.Response

internal class HeaderInjector : Interceptor {

    // Strips the GGSN subscriber headers before the request is sent
    override fun intercept(chain: Interceptor.Chain): Response {
        // removeHeader does nothing when a header is absent, so requests without these headers
        // pass through unchanged.
        val builder = chain.request().newBuilder().apply {
            removeHeader("GGSN-IMEI")
            removeHeader("GGSN-IMSI")
            removeHeader("GGSN-MSISDN")
        }
        return chain.proceed(builder.build())
    }
}
