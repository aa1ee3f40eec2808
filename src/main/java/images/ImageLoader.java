package images;

import android.content.Context;

import bluetoothservice.ShShell;

/**
 * The platform component's image loader, built from the application context and the plain shell.
 * The graphs only hand it on; no caller reads a member of it.
 */
public class ImageLoader {
    /**
     * The context is kept for the loader's whole life, so it should be the application context.
     */
    private final Context context;

    private final ShShell shell;

    public ImageLoader(Context context, ShShell shell) {
        this.context = context;
        this.shell = shell;
    }
}
