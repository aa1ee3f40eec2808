// Stands in for androidx.core.app.PendingIntentCompat under its shrunk name u_2 (d = getBroadcast).
package androidx.core.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class u_2 {
    private u_2() {
    }

    public static PendingIntent d(Context context, int requestCode, Intent intent, int flags, boolean isMutable) {
        return PendingIntentCompat.getBroadcast(context, requestCode, intent, flags, isMutable);
    }
}
