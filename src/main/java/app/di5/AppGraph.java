/*
 * Declares the object graph the app reads from. It has entry points that take an activity,
 * receiver or other target and return nothing. It also has getters for shared services:
 * preferences, networking, telephony, storage, logging, installation and instruction processing.
 * An implementation supplies the injectX methods and the getters. The default inject overloads
 * then give callers one overloaded name that routes each target type to its injectX method.
 * AppComponent in this package inherits the whole contract, so any method added here must be
 * supplied by every concrete class that implements either interface.
 */
package app.di5;

import com.valsaro.pr.adapt.utils.AccountStatusCollector;
import app.storage4.CacheManager;
import crash.CrashHandler;
import app.factory2.NotificationEngine;
import location.GpsController;
import app.storage.wiring.IconPlacer;
import images.ImageLoader;
import app.di.context.NfcController;
import app.preferences.Preferences;
import providers.DeviceManager;
import app.registration.RegistrationController;
import repository.RequestRunner;
import app.services.DeviceDetector;
import app.services.ProcessKiller;
import app.settings.intents.SettingsIntentSource;
import com.valsaro.pr.adapt.utils.DeviceStatusCollector;
import app.storage.ExternalStorageFinder;
import toast.ToastMaker;
import app.usage.StorageStatsManagerBase;
import app.usage.UsageStatsManagerBase;
import app.volte.VoLteManager;
import app.valdenix.adapters.ValdeNixManager;

import android.content.Context;

import com.valsaro.pr.adapt.AdaptState;
import com.valsaro.pr.adapt.AppConfig;
import com.valsaro.pr.adapt.utils.DeviceState;
import com.valsaro.pr.adapt.FirstAppLaunchReceiver;
import com.valsaro.pr.adapt.action.receivers.NotificationActionReceiver;
import com.valsaro.pr.adapt.android.net.NetworkPolicyController;
import com.valsaro.pr.adapt.android.settings.SystemSettings;
import com.valsaro.pr.adapt.appmanager.AppManager;
import com.valsaro.pr.adapt.appmanager.InstallationCancelReceiver;
import com.valsaro.pr.adapt.appmanager.PackageMonitor;
import com.valsaro.pr.adapt.appmanager.SmartInstaller;
import com.valsaro.pr.adapt.appmanager.UpdateManager;
import com.valsaro.pr.adapt.appmanager.gui.AppListActivity;
import com.valsaro.pr.adapt.appmanager.upgrade.SelfUpdateReceiver;
import com.valsaro.pr.adapt.SystemInfoReport;
import com.valsaro.pr.adapt.boot.OnBootReceiver;
import com.valsaro.pr.adapt.commons.crypto.Cipher;
import com.valsaro.pr.adapt.data.Deployment;
import com.valsaro.pr.adapt.data.RepositoryCleaner;
import com.valsaro.pr.adapt.data.auth.Authenticator;
import com.valsaro.pr.adapt.data.files.DownloadQueue;
import com.valsaro.pr.adapt.data.instruction.InstructionProgressStore;
import com.valsaro.pr.adapt.data.instruction.InstructionRetryReceiver;
import com.valsaro.pr.adapt.data.instruction.ProcessingManager;
import com.valsaro.pr.adapt.data.metadata.MetadataCollector;
import com.valsaro.pr.adapt.data.metadata.PackagesAnalyticsCollector;
import com.valsaro.pr.adapt.engine.WorkScheduler;
import action.ActionDispatcher;
import com.valsaro.pr.adapt.gui.dialog.DialogActivity;
import com.valsaro.pr.adapt.gui.dialog.DialogQueue;
import com.valsaro.pr.adapt.gui.dialog.UninstallResultDispatcher;
import com.valsaro.pr.adapt.gui.dialog.UninstallLauncherActivity;
import com.valsaro.pr.adapt.integrator.IntegratorBroadcaster;
import com.valsaro.pr.adapt.integrator.UsageStatsQuery;
import com.valsaro.pr.adapt.network.ApnController;
import com.valsaro.pr.adapt.network.ConnectivityController;
import com.valsaro.pr.adapt.network.NetworkStateController;
import com.valsaro.pr.adapt.network.TrafficStatsCollector;
import com.valsaro.pr.adapt.network.TetheringController;
import com.valsaro.pr.adapt.notification.NotificationHideActionReceiver;
import com.valsaro.pr.adapt.telephony.PhoneIdsProvider;
import com.valsaro.pr.adapt.telephony.TelephonyServices;
import com.valsaro.pr.adapt.gui.BrandResolver;
import com.valsaro.pr.adapt.utils.FileAccessChecker;
import app.inject2.RebootManager;
import com.valsaro.pr.adapt.utils.RingtoneController;
import com.valsaro.pr.adapt.utils.RootChecker;
import com.valsaro.pr.adapt.utils.volume.ZenModeController;
import com.valsaro.pr.adapt.utils.log.LogManager;
import com.valsaro.pr.adapt.utils.volume.RingerController;

public interface AppGraph {

    /**
     * Each injectX takes an object that already exists and returns nothing, so all of its effect
     * lands on that target.
     */
    void injectAppListActivity(AppListActivity activity);

    void injectOnBootReceiver(OnBootReceiver receiver);

    void injectSelfUpdateReceiver(SelfUpdateReceiver receiver);

    void injectInstallationCancelReceiver(InstallationCancelReceiver receiver);

    void injectFirstAppLaunchReceiver(FirstAppLaunchReceiver receiver);

    void injectUninstallLauncherActivity(UninstallLauncherActivity activity);

    void injectInstructionRetryReceiver(InstructionRetryReceiver receiver);

    void injectNotificationHideActionReceiver(NotificationHideActionReceiver receiver);

    void injectNotificationActionReceiver(NotificationActionReceiver receiver);

    void injectDialogActivity(DialogActivity activity);

    /**
     * Whether a getter returns one shared instance or a new one per call is decided by the
     * implementation, not by this interface.
     */
    Context getContext();

    Preferences getPreferences();

    FileAccessChecker getFileAccessChecker();

    /**
     * Callers reach AppConfig through this name, getAppSettings, not through a name based on the
     * type.
     */
    AppConfig getAppSettings();

    ExternalStorageFinder getExternalStorageFinder();

    RootChecker getRootChecker();

    PackagesAnalyticsCollector getPackagesAnalyticsCollector();

    ImageLoader getImageLoader();

    LogManager getLogManager();

    Deployment getDeployment();

    Authenticator getAuthenticator();

    /**
     * The DeviceDetector is reached through getCloudDataSource; look it up under that name.
     */
    DeviceDetector getCloudDataSource();

    UsageStatsQuery getUsageStatsQuery();

    ToastMaker getToastMaker();

    DeviceManager getDeviceManager();

    PackageMonitor getPackageMonitor();

    DownloadQueue getDownloadQueue();

    ValdeNixManager getValdeNixManager();

    RingtoneController getRingtoneController();

    UpdateManager getUpdateManager();

    InstructionProgressStore getInstructionProgressStore();

    UninstallResultDispatcher getUninstallResultDispatcher();

    SmartInstaller getSmartInstaller();

    DeviceStatusCollector getDeviceStatusCollector();

    AdaptState getAdaptState();

    Cipher getCipher();

    PhoneIdsProvider getPhoneIdsProvider();

    IconPlacer getIconPlacer();

    CrashHandler getCrashHandler();

    GpsController getGpsController();

    AccountStatusCollector getAccountStatusCollector();

    ProcessKiller getProcessKiller();

    RegistrationController getRegistrationController();

    SystemInfoReport getSystemInfoReport();

    AppManager getAppManager();

    BrandResolver getBrandResolver();

    DeviceState getDeviceState();

    ConnectivityController getConnectivityController();

    /**
     * Returns the same NetworkPolicyController type that the app.di4 component exposes.
     */
    NetworkPolicyController getNetworkPolicyController();

    RingerController getRingerController();

    ZenModeController getZenModeController();

    TetheringController getTetheringController();

    ApnController getApnController();

    CacheManager getCacheManager();

    NfcController getNfcController();

    TrafficStatsCollector getTrafficStatsCollector();

    NetworkStateController getNetworkStateController();

    SystemSettings getSystemSettings();

    TelephonyServices getTelephonyServices();

    StorageStatsManagerBase getStorageStatsManager();

    UsageStatsManagerBase getUsageStatsManager();

    RebootManager getRebootManager();

    ActionDispatcher getActionDispatcher();

    VoLteManager getVoLteManager();

    RepositoryCleaner getRepositoryCleaner();

    DialogQueue getDialogQueue();

    MetadataCollector getMetadataCollector();

    IntegratorBroadcaster getIntegratorBroadcaster();

    WorkScheduler getWorkScheduler();

    ProcessingManager getProcessingManager();

    NotificationEngine getNotificationEngine();

    RequestRunner getRequestRunner();

    /**
     * This is the last abstract member. The inject overloads below are all default methods, so an
     * implementation needs only the methods above.
     */
    SettingsIntentSource getSettingsIntentSource();

    /*
     * inject(target) for each target, under the name its callers use.
     */

    default void inject(AppListActivity target) {
        // Overload resolution picks this body when the argument's static type is AppListActivity.
        // A subclass instance also lands here unless a more specific overload exists.
        injectAppListActivity(target);
    }

    default void inject(OnBootReceiver target) {
        // A bare null argument does not compile against these overloads, because it matches each
        // of them equally; cast it to the target type to choose one.
        injectOnBootReceiver(target);
    }

    default void inject(SelfUpdateReceiver target) {
        injectSelfUpdateReceiver(target);
    }

    default void inject(InstallationCancelReceiver target) {
        injectInstallationCancelReceiver(target);
    }

    default void inject(FirstAppLaunchReceiver target) {
        injectFirstAppLaunchReceiver(target);
    }

    default void inject(UninstallLauncherActivity target) {
        injectUninstallLauncherActivity(target);
    }

    default void inject(InstructionRetryReceiver target) {
        injectInstructionRetryReceiver(target);
    }

    default void inject(NotificationHideActionReceiver target) {
        injectNotificationHideActionReceiver(target);
    }

    default void inject(NotificationActionReceiver target) {
        injectNotificationActionReceiver(target);
    }

    default void inject(DialogActivity target) {
        injectDialogActivity(target);
    }
}
