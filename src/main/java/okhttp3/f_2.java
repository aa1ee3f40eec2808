package okhttp3;

import java.io.IOException;

public interface f_2 {

    /**
     * c receives an IOException, while b receives a Response and may itself throw IOException.
     */
    public void c(e_2 call, IOException e);

    public void b(e_2 call, Response response) throws IOException;


}
