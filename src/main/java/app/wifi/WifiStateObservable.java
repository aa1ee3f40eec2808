package app.wifi;

import app.rx.extras.BroadcastObservables;

import android.content.Context;
import android.net.wifi.WifiManager;

import io.reactivex.Observable;

/**
 * Turns Wi-Fi and hotspot state broadcasts into streams of integer state values.
 */
public class WifiStateObservable {

    WifiStateObservable(Context context) {
        this.context = context;
    }

    /**
     * Broadcasts without the state extra read as -1 and are filtered out; a state equal to the one before
     * it is dropped.
     */
    private Observable<Integer> observeBroadcast(String action) {
        return BroadcastObservables.broadcasts(context, action)
                .map((intent) -> intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1))
                .filter((state) -> state >= 0)
                .distinctUntilChanged();
    }

    public Observable<Integer> observeApState() {
        // The hotspot state action string is passed as a literal, not a WifiManager constant.
        return observeBroadcast("android.net.wifi.WIFI_AP_STATE_CHANGED");
    }

    public Observable<Integer> observeWifiState() {
        return observeBroadcast(WifiManager.WIFI_STATE_CHANGED_ACTION);
    }


    private final Context context;
}
