package okhttp3;

import java.io.IOException;

public interface u_2 {

    /**
     * Receives the nested a_2 and may throw IOException.
     */
    public A_2 a(u_2.a_2 chain) throws IOException;

    public static interface a_2 {

        public i_2 c();

        public e_2 call();

        public y_2 b();

        public A_2 a(y_2 request) throws IOException;


    }
}
