/*
 * Declares what a session graph hands out: a Wi-Fi state observable, a Bluetooth tethering
 * manager, a connectivity manager and a package installer, plus inject for event receivers.
 */
package session;

import com.valsaro.pr.adapt.rx.pm.RxPackageInstaller;
import com.valsaro.pr.adapt.rx.pm.SessionEventReceiver;

import app.connectivity.RxConnectivityManager;

import bluetooth.tethering.BluetoothTetheringManager;

import app.wifi.WifiStateObservable;

public interface SessionComponent {

    WifiStateObservable eventHandler();

    BluetoothTetheringManager sessionManager();

    RxConnectivityManager stateStore();

    RxPackageInstaller sessionProvider();

    void inject(SessionEventReceiver sessionEventReceiver);
}
