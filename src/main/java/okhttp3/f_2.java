package okhttp3;

import java.io.IOException;

public interface f_2 {

    /**
     * c receives an IOException, while b receives an A_2 and may itself throw IOException.
     */
    public void c(e_2 call, IOException e);

    public void b(e_2 call, A_2 response) throws IOException;


}
