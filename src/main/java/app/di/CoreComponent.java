package app.di;

import android.content.Context;

import com.valsaro.pr.adapt.android.settings.SystemSettings;

import app.di.context.NfcController;
import app.services.DeviceDetector;
import app.services.ProcessKiller;
import app.storage.ExternalStorageFinder;
import app.storage.FileShareHelper;
import app.singleton.PolicyConfig;
import bluetooth.BluetoothManagerWrapper;
import providers.DeviceManager;
import root.RootUtils;

import location.GpsController;
import images.ImageLoader;

/**
 * Services shared by every SDK level; built once and passed to whichever AppComponent the factory
 * picks.
 */
public interface CoreComponent {
    Context getContext();

    DeviceDetector getDeviceDetector();

    ImageLoader getImageLoader();

    DeviceManager getDeviceManager();

    SystemSettings getSystemSettings();

    ProcessKiller getProcessKiller();

    GpsController getGpsController();

    ExternalStorageFinder getExternalStorageFinder();

    NfcController getNfcController();

    BluetoothManagerWrapper getBluetoothManager();

    FileShareHelper getFileShareHelper();

    RootUtils getRootUtils();

    PolicyConfig getPolicyConfig();
}
