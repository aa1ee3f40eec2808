package volumes;

import android.text.TextUtils;

/**
 * Where the mount table names no removable card: the first path of the SECONDARY_STORAGE
 * environment variable, or, when asked for the primary one, EXTERNAL_STORAGE.
 */
public class FallbackLocator {

    public String locate(boolean primary) {
        String paths = System.getenv(primary ? "EXTERNAL_STORAGE" : "SECONDARY_STORAGE");
        if (TextUtils.isEmpty(paths)) {
            return null;
        }
        // Takes the first entry of a colon-separated list: "/a:/b" gives "/a". An unset or empty
        // variable gives null.
        return paths.split(":")[0];
    }
}
