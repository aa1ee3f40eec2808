package app.di;

import android.content.Context;

import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;
import com.valsaro.pr.adapt.android.net.NetworkPolicyController;
import com.valsaro.pr.adapt.android.settings.SystemSettings;

import app.di.context.NfcController;
import app.kernel.KernelInfoProvider;
import app.notification.NotificationController;
import app.services.DeviceDetector;
import app.services.ProcessKiller;
import app.settings.intents.SettingsIntentSource;
import app.singleton.PolicyConfig;
import app.store.StorageManager2;
import app.storage.ExternalStorageFinder;
import app.storage.FileShareHelper;
import app.storage2.StorageLookup;
import bluetooth.BluetoothManagerWrapper;
import providers.DeviceManager;
import root.RootUtils;
import app.usage.StorageStatsManagerBase;
import app.usage.UsageStatsManagerBase;

import location.GpsController;
import images.ImageLoader;
import toast.ToastMaker;

/**
 * Full graph exposed to the app; it repeats every CoreComponent getter and adds platform-specific
 * services.
 */
public interface AppComponent {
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

    ToastMaker getToastMaker();

    /**
     * From here on the services come from the SDK-specific component, not the core one.
     */
    NetworkPolicyController getNetworkPolicyController();

    RootUtils getRootUtils();

    PolicyConfig getPolicyConfig();

    StorageStatsManagerBase getStorageStatsManager();

    UsageStatsManagerBase getUsageStatsManager();

    SettingsIntentSource getSettingsIntentSource();

    ConnectivityManagerBase getConnectivityManager();

    StorageLookup getStorageLookup();

    StorageManager2 getWifiManager();

    NotificationController getNotificationController();

    KernelInfoProvider getKernelInfoProvider();
}
