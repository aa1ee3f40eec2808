package app.store;

import android.content.Context;

/**
 * The Wi-Fi access point manager the Android 12+ platform component builds (CacheStoreProvider);
 * the calls are those of LocalStore.
 */
public class CacheStore extends LocalStore {
    /**
     * Adds nothing of its own; every call behaves as LocalStore's does over this context.
     */
    public CacheStore(Context context) {
        super(context);
    }
}
