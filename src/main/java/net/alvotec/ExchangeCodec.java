/*
 * Interface for one HTTP exchange over an OkHttp connection. It covers writing request headers and
 * an okio body sink, flushing and finishing the request, and reading response headers, content
 * length and body source. It can also cancel the exchange and return the RealConnection.
 */
package net.alvotec;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealConnection;

import okio.Sink;
import okio.Source;

public interface ExchangeCodec {


    Sink createRequestBody(Request request, long contentLength) throws IOException;

    void writeRequestHeaders(Request request) throws IOException;

    void flushRequest() throws IOException;

    void finishRequest() throws IOException;

    Response.Builder readResponseHeaders(boolean z) throws IOException;

    long reportedContentLength(Response response) throws IOException;

    Source openResponseBody(Response response) throws IOException;

    void cancel();

    RealConnection connection();
}
