/*
 * Builds the app-level dependency graph from two parent components, both of which must be given to
 * the builder before build. AppComponentImpl forwards most getters straight to the
 * app.di.CoreComponent parent. The rest come from providers set up once in initialize. Small
 * factories read Context, SystemSettings and FileSystem from the parents on demand, other
 * factories build concrete implementations from them, and DoubleCheck wraps each exposed one so it
 * is created on first request and then reused for the life of the component. The second parent,
 * passed as appModule, only supplies the FileSystem.
 */
package app.di2;

import android.content.Context;

import app.di.context.NfcController;
import location.GpsController;
import images.ImageLoader;
import app.kernel.KernelInfoProvider;
import app.kernel.ProcVersionInfo;
import app.kernel.ProcVersionInfoFactory;
import app.notification.LegacyNotificationController;
import app.notification.LegacyNotificationControllerFactory;
import app.notification.NotificationController;
import app.services.DeviceDetector;
import app.services.ProcessKiller;
import app.settings.intents.PowerUsageSettingsProvider;
import app.settings.intents.SettingsIntentSource;
import app.singleton.PolicyConfig;
import app.storage.ExternalStorageFinder;
import app.storage.FileShareHelper;
import app.storage2.LegacyStorageLookup;
import app.storage2.LegacyStorageLookupFactory;
import app.storage2.StorageLookup;
import app.store.LocalStore;
import app.store.LocalStoreProvider;
import app.store.StorageManager2;
import toast.ToastMaker;
import toast.ToastMakerFactory;
import app.usage.Api23UsageStatsManager;
import app.usage.Api23UsageStatsManagerFactory;
import app.usage.PreOStorageStatsManager;
import app.usage.PreOStorageStatsManagerFactory;
import app.usage.StorageStatsManagerBase;
import app.usage.UsageStatsManagerBase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;
import bluetooth.BluetoothManagerWrapper;
import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;
import com.valsaro.pr.adapt.android.net.MarshmallowConnectivityManager;
import com.valsaro.pr.adapt.android.net.MarshmallowConnectivityManagerFactory;
import com.valsaro.pr.adapt.android.net.NetworkPolicyController;
import com.valsaro.pr.adapt.android.net.UnsupportedNetworkPolicyManagerFactory;
import com.valsaro.pr.adapt.android.settings.SystemSettings;
import di.core.CoreComponent;
import io.streams.FileSystem;
import providers.DeviceManager;
import root.RootUtils;

/**
 * Exposes only the static builder; the component itself is the private AppComponentImpl returned
 * by build.
 */
public final class DaggerAppComponent {

    /**
     * Each call gives a fresh Builder, and each build yields a separate component with its own
     * cached instances.
     */
    public static DaggerAppComponent.Builder builder() {
        return new DaggerAppComponent.Builder();
    }

    public static final class Builder {
        private app.di.CoreComponent coreComponent;
        /**
         * Holds a di.core.CoreComponent, a different type from the app.di.CoreComponent above
         * despite the shared simple name; it only backs the FileSystem factory.
         */
        private CoreComponent appModule;

        private Builder() {
        }

        /**
         * Rejects null at once with a NullPointerException, so a missing parent shows up at setup;
         * calling again replaces the earlier value.
         */
        public DaggerAppComponent.Builder appModule(CoreComponent appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public DaggerAppComponent.Builder coreComponent(app.di.CoreComponent coreComponent) {
            this.coreComponent = Preconditions.checkNotNull(coreComponent);
            return this;
        }

        /**
         * Each check throws IllegalStateException naming the class of a parent that was never set,
         * with coreComponent checked first; repeated builds share the same parents but not their
         * cached instances.
         */
        public AppComponent build() {
            Preconditions.checkBuilderRequirement(this.coreComponent, app.di.CoreComponent.class);
            Preconditions.checkBuilderRequirement(this.appModule, CoreComponent.class);
            return new DaggerAppComponent.AppComponentImpl(this.coreComponent, this.appModule);
        }
    }

    private static final class AppComponentImpl implements AppComponent {
        /**
         * Kept because every pass-through getter reads it on each call; appModule is not stored
         * here and survives only inside ConnectivityFactory.
         */
        private final app.di.CoreComponent coreComponent;
        private final AppComponentImpl self = this;

        /**
         * Unscoped factories: each get() builds or fetches anew, and the component never hands
         * them out directly, only through the DoubleCheck providers below.
         */
        private Factory<LocalStore> localStoreProvider;

        private Factory<MarshmallowConnectivityManager> marshmallowConnectivityManagerProvider;

        private Factory<SystemSettings> systemSettingsProvider;

        private Factory<LegacyNotificationController> legacyNotificationControllerProvider;

        private Factory<Api23UsageStatsManager> api23UsageStatsManagerProvider;

        private Factory<PreOStorageStatsManager> preOStorageStatsManagerProvider;

        private Factory<FileSystem> fileSystemProvider;

        private Factory<ProcVersionInfo> procVersionInfoProvider;

        private Factory<ToastMaker> toastMakerModuleProvider;

        private Factory<LegacyStorageLookup> legacyStorageLookupProvider;

        private Factory<Context> contextProvider;

        /**
         * Scoped providers returned by the getters; each is a DoubleCheck, so its first get()
         * builds the instance and every later call, from any thread, returns that same object.
         */
        private Provider<StorageManager2> storageManager2Provider;

        private Provider<ConnectivityManagerBase> connectivityManagerBaseProvider;

        private Provider<NotificationController> notificationControllerProvider;

        private Provider<NetworkPolicyController> networkPolicyControllerProvider;

        private Provider<UsageStatsManagerBase> usageStatsManagerBaseProvider;

        private Provider<StorageStatsManagerBase> storageStatsManagerBaseProvider;

        private Provider<KernelInfoProvider> kernelInfoProviderProvider;

        private Provider<ToastMaker> toastMakerProvider;

        private Provider<StorageLookup> storageLookupProvider;

        private Provider<SettingsIntentSource> settingsIntentSourceProvider;

        /**
         * Only the builder calls this, after both parents passed its null checks; the getters
         * dereference provider fields that initialize fills, so it must run here.
         */
        private AppComponentImpl(app.di.CoreComponent coreComponent, CoreComponent appModule) {
            this.coreComponent = coreComponent;
            this.initialize(coreComponent, appModule);
        }

        private void initialize(final app.di.CoreComponent coreComponent, final CoreComponent appModule) {
            // The raw Provider casts here and below let a provider of a concrete type be stored in
            // a field typed for an interface; the compiler no longer checks that relation, so the
            // built object must implement the interface or the getter throws ClassCastException.
            this.settingsIntentSourceProvider = DoubleCheck.provider((Provider) PowerUsageSettingsProvider.getInstance());
            // Must be assigned before the create calls that take it, since they receive the
            // field's current value and would get null if this line moved down.
            this.contextProvider = new DaggerAppComponent.AppComponentImpl.ContextFactory(coreComponent);
            this.localStoreProvider = LocalStoreProvider.create(this.contextProvider);
            // The unscoped LocalStore factory is wrapped by DoubleCheck.provider, and only the
            // wrapped provider is exposed through getWifiManager.
            this.storageManager2Provider = DoubleCheck.provider((Provider) this.localStoreProvider);
            // Connectivity is built from the app Context and cached as ConnectivityManagerBase.
            this.marshmallowConnectivityManagerProvider = MarshmallowConnectivityManagerFactory.create(this.contextProvider);
            this.connectivityManagerBaseProvider = DoubleCheck.provider((Provider) this.marshmallowConnectivityManagerProvider);
            // Assigned before the notification factory on the next line, which takes it as its
            // second input.
            this.systemSettingsProvider = new DaggerAppComponent.AppComponentImpl.SystemSettingsFactory(coreComponent);
            this.legacyNotificationControllerProvider = LegacyNotificationControllerFactory.create(this.contextProvider, this.systemSettingsProvider);
            this.notificationControllerProvider = DoubleCheck.provider((Provider) this.legacyNotificationControllerProvider);
            // Built from a factory with no inputs, so it never touches either parent.
            this.networkPolicyControllerProvider = DoubleCheck.provider(UnsupportedNetworkPolicyManagerFactory.getInstance());
            this.api23UsageStatsManagerProvider = Api23UsageStatsManagerFactory.of(this.contextProvider);
            this.usageStatsManagerBaseProvider = DoubleCheck.provider((Provider) this.api23UsageStatsManagerProvider);
            this.preOStorageStatsManagerProvider = PreOStorageStatsManagerFactory.of(this.contextProvider);
            this.storageStatsManagerBaseProvider = DoubleCheck.provider((Provider) this.preOStorageStatsManagerProvider);
            // ConnectivityFactory yields the FileSystem from appModule.getStreamFactory(); it is
            // assigned before procVersionInfoProvider, which takes it.
            this.fileSystemProvider = new DaggerAppComponent.AppComponentImpl.ConnectivityFactory(appModule);
            this.procVersionInfoProvider = ProcVersionInfoFactory.create(this.fileSystemProvider);
            this.kernelInfoProviderProvider = DoubleCheck.provider((Provider) this.procVersionInfoProvider);
            this.toastMakerModuleProvider = ToastMakerFactory.create(this.contextProvider);
            // No cast is needed here because the factory and the exposed provider share the
            // ToastMaker type.
            this.toastMakerProvider = DoubleCheck.provider(this.toastMakerModuleProvider);
            this.legacyStorageLookupProvider = LegacyStorageLookupFactory.create(this.contextProvider);
            this.storageLookupProvider = DoubleCheck.provider((Provider) this.legacyStorageLookupProvider);
        }

        @Override
        public Context getContext() {
            // Every pass-through wraps the parent's result in Preconditions.checkNotNullFromComponent, so its null
            // handling applies on every call rather than once at construction.
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getContext());
        }

        @Override
        public DeviceDetector getDeviceDetector() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getDeviceDetector());
        }

        @Override
        public ImageLoader getImageLoader() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getImageLoader());
        }

        @Override
        public DeviceManager getDeviceManager() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getDeviceManager());
        }

        /**
         * Reads the parent directly rather than through systemSettingsProvider; both end in the
         * same coreComponent.getSystemSettings call.
         */
        @Override
        public SystemSettings getSystemSettings() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getSystemSettings());
        }

        @Override
        public ProcessKiller getProcessKiller() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getProcessKiller());
        }

        @Override
        public GpsController getGpsController() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getGpsController());
        }

        @Override
        public ExternalStorageFinder getExternalStorageFinder() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getExternalStorageFinder());
        }

        @Override
        public NfcController getNfcController() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getNfcController());
        }

        @Override
        public BluetoothManagerWrapper getBluetoothManager() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getBluetoothManager());
        }

        @Override
        public FileShareHelper getFileShareHelper() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getFileShareHelper());
        }

        /**
         * Provider-backed getters like this one return one cached instance per component, unlike
         * the pass-throughs, which return whatever the parent gives on each call.
         */
        @Override
        public ToastMaker getToastMaker() {
            return toastMakerProvider.get();
        }

        /**
         * The first call builds the instance from a factory with no inputs, and later calls reuse
         * it.
         */
        @Override
        public NetworkPolicyController getNetworkPolicyController() {
            return this.networkPolicyControllerProvider.get();
        }

        @Override
        public RootUtils getRootUtils() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getRootUtils());
        }

        @Override
        public PolicyConfig getPolicyConfig() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getPolicyConfig());
        }

        @Override
        public StorageStatsManagerBase getStorageStatsManager() {
            return this.storageStatsManagerBaseProvider.get();
        }

        @Override
        public UsageStatsManagerBase getUsageStatsManager() {
            return this.usageStatsManagerBaseProvider.get();
        }

        @Override
        public SettingsIntentSource getSettingsIntentSource() {
            // The first call builds the power-usage settings source, and later calls reuse it.
            return settingsIntentSourceProvider.get();
        }

        @Override
        public ConnectivityManagerBase getConnectivityManager() {
            return this.connectivityManagerBaseProvider.get();
        }

        @Override
        public StorageLookup getStorageLookup() {
            return this.storageLookupProvider.get();
        }

        @Override
        public StorageManager2 getWifiManager() {
            return storageManager2Provider.get();
        }

        @Override
        public NotificationController getNotificationController() {
            return notificationControllerProvider.get();
        }

        /**
         * The first call builds ProcVersionInfo from the FileSystem that appModule supplies, and
         * later calls reuse it.
         */
        @Override
        public KernelInfoProvider getKernelInfoProvider() {
            return kernelInfoProviderProvider.get();
        }

        /**
         * Reads the Context from coreComponent on each get() instead of capturing it at
         * construction, so building the graph does not call into the parent; a null from the
         * parent throws NullPointerException here.
         */
        private static final class ContextFactory implements Factory<Context> {
            private final app.di.CoreComponent coreComponent;

            ContextFactory(app.di.CoreComponent coreComponent) {
                this.coreComponent = coreComponent;
            }

            @Override
            public Context get() {
                return Preconditions.checkNotNullFromComponent(this.coreComponent.getContext());
            }
        }

        /**
         * Feeds only the LegacyNotificationController factory, with the same per-call read and
         * null check as ContextFactory.
         */
        private static final class SystemSettingsFactory implements Factory<SystemSettings> {
            private final app.di.CoreComponent coreComponent;

            SystemSettingsFactory(app.di.CoreComponent coreComponent) {
                this.coreComponent = coreComponent;
            }

            @Override
            public SystemSettings get() {
                return Preconditions.checkNotNullFromComponent(this.coreComponent.getSystemSettings());
            }
        }

        private static final class ConnectivityFactory implements Factory<FileSystem> {
            private final CoreComponent appModule;

            ConnectivityFactory(CoreComponent appModule) {
                this.appModule = appModule;
            }

            /**
             * This runs whenever a consumer asks the factory for a FileSystem, not when the
             * factory is constructed.
             */
            @Override
            public FileSystem get() {
                return Preconditions.checkNotNullFromComponent(this.appModule.getStreamFactory());
            }
        }

    }
}
