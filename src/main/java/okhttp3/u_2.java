package okhttp3;

import java.io.IOException;

/**
 * Declares a Response-returning method over the nested a_2 interface, which exposes a Connection,
 * an e_2 and Requests.
 */
public interface u_2 {

    public Response a(u_2.a_2 chain) throws IOException;

    public static interface a_2 {

        public Connection c();

        public e_2 call();

        public Request b();

        public Response a(Request request) throws IOException;


    }
}
