package okhttp3;

import java.io.IOException;

/**
 * A call to HTTP service using the application protocol layer as {@link Request} and {@link Response} objects.
 *
 * @see a_2 a_2
 */
public interface e_2 extends Cloneable {

    /**
     * Every implementation is Cloneable, so Object.clone on it does not throw
     * CloneNotSupportedException.
     */
    public void cancel();

    /**
     * Returns the service request of this call.
     *
     * @return object with the service request to send
     */
    public Request b();

    /**
     * Executes the HTTP service corresponding to the associated service request and returns the response object,
     * with status code, phrase, headers and response data.
     *
     * @return object with the service response that contains status and data.
     */
    Response execute() throws IOException;

    /**
     * Takes an f_2, whose two methods receive this call with either an IOException or a Response.
     */
    public void h(f_2 callback);

    public boolean e();

    public static interface a_2 {
        e_2 a(Request request);
    }
}
