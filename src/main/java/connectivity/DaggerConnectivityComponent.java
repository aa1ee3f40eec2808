/*
 * Builds a ConnectivityComponent from two parents: a CoreComponent that supplies the context,
 * settings and most services, and a di.core.CoreComponent that supplies only the FileSystem. The
 * builder needs both before build. initialize wires factories and wraps most of them in
 * DoubleCheck so each object is made once and reused. Accessors either return those cached objects
 * or forward to coreComponent with a null check on every call. Context and SystemSettings reach
 * the factories through small provider classes that read coreComponent again at each get.
 */
package connectivity;

import android.content.Context;

import app.di.CoreComponent;
import app.di.context.NfcController;
import app.kernel.KernelInfoProvider;
import app.kernel.ProcVersionInfo;
import app.kernel.ProcVersionInfoFactory;
import app.notification.Api24NotificationController;
import app.notification.Api24NotificationControllerFactory;
import app.notification.NotificationController;
import app.services.DeviceDetector;
import app.services.ProcessKiller;
import app.settings.intents.PowerUsageSettingsProvider;
import app.settings.intents.SettingsIntentSource;
import app.singleton.PolicyConfig;
import app.store.RemoteStore;
import app.store.RemoteStoreProvider;
import app.store.StorageManager2;
import app.storage.ExternalStorageFinder;
import app.storage.FileShareHelper;
import app.storage2.StorageLookup;
import app.storage2.StorageVolumeLookup;
import app.storage2.StorageVolumeLookupFactory;
import app.usage.Api23UsageStatsManager;
import app.usage.Api23UsageStatsManagerFactory;
import app.usage.PreOStorageStatsManager;
import app.usage.PreOStorageStatsManagerFactory;
import app.usage.StorageStatsManagerBase;
import app.usage.UsageStatsManagerBase;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

import bluetooth.BluetoothManagerWrapper;

import com.valsaro.pr.adapt.android.net.Api24ConnectivityManager;
import com.valsaro.pr.adapt.android.net.Api24ConnectivityManagerFactory;
import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;
import com.valsaro.pr.adapt.android.net.NetworkPolicyController;
import com.valsaro.pr.adapt.android.net.NougatNetworkPolicyManager;
import com.valsaro.pr.adapt.android.net.NougatNetworkPolicyManagerFactory;
import com.valsaro.pr.adapt.android.settings.SystemSettings;


import images.ImageLoader;

import io.streams.FileSystem;

import location.GpsController;

import providers.DeviceManager;

import root.RootUtils;

import toast.ToastMakerFactory;
import toast.ToastMaker;

/**
 * Holds only the static builder method; the implementation and the builder are nested inside.
 */
public final class DaggerConnectivityComponent {

    public static ConnectivityComponentBuilder builder() {
        return new ConnectivityComponentBuilder();
    }

    /**
     * Bindings wrapped by DoubleCheck.provider are created once per component and reused; the rest either
     * delegate to the parent components or build new objects per call.
     */
    private static final class ConnectivityComponentImpl implements ConnectivityComponent {

        /**
         * Wraps the object from PowerUsageSettingsProvider.getInstance, so every
         * getSettingsIntentSource call returns the same instance.
         */
        private Provider<SettingsIntentSource> settingsIntentSourceProvider;

        /**
         * Unscoped factory; storageManager wraps it so one RemoteStoreProvider-made object serves
         * every getWifiManager call.
         */
        private Factory<RemoteStore> remoteStore;

        private Provider<StorageManager2> storageManager;

        /**
         * Shared by most factories below; it reads the context from coreComponent at each get
         * instead of holding it.
         */
        private Factory<Context> contextProvider;

        /**
         * API-specific factory; the interface-typed provider below wraps it so one
         * ConnectivityManagerBase is created and reused.
         */
        private Factory<Api24ConnectivityManager> api24ConnectivityManager;

        private Provider<ConnectivityManagerBase> connectivityManager;

        private Factory<SystemSettings> systemSettingsProvider;

        /**
         * Takes both the context and the SystemSettings providers; the cached
         * NotificationController below is built from it once.
         */
        private Factory<Api24NotificationController> api24NotificationController;

        private Provider<NotificationController> notificationController;

        /**
         * Source of the single NetworkPolicyController instance held in the next field.
         */
        private Factory<NougatNetworkPolicyManager> nougatNetworkPolicyManager;

        private Provider<NetworkPolicyController> networkPolicyController;

        /**
         * Source of the single UsageStatsManagerBase instance held in the next field.
         */
        private Factory<Api23UsageStatsManager> api23UsageStatsManager;

        private Provider<UsageStatsManagerBase> usageStatsManager;

        /**
         * Source of the single StorageStatsManagerBase instance held in the next field.
         */
        private Factory<PreOStorageStatsManager> preOStorageStatsManager;

        private Provider<StorageStatsManagerBase> storageStatsManager;

        /**
         * Only binding taken from the second parent; procVersionInfo depends on it.
         */
        private Factory<FileSystem> fileSystemProvider;

        private Factory<ProcVersionInfo> procVersionInfo;

        /**
         * Caches the ProcVersionInfo result, so the FileSystem is requested when
         * getKernelInfoProvider is first called.
         */
        private Provider<KernelInfoProvider> kernelInfoProvider;

        private Factory<ToastMaker> toastFactory;

        /**
         * Wraps toastFactory directly, with no raw cast, because the factory already produces
         * ToastMaker.
         */
        private Provider<ToastMaker> toastMaker;

        private Factory<StorageVolumeLookup> storageVolumeLookup;

        /**
         * Caches the StorageVolumeLookup result as the single StorageLookup.
         */
        private Provider<StorageLookup> storageLookup;

        private final ConnectivityComponentImpl self;

        /**
         * Kept for the accessors that forward to the parent on every call.
         */
        private final CoreComponent coreComponent;

        /**
         * networkModule is not stored in a field; it is captured only by the FileSystem provider
         * built in initialize.
         */
        private ConnectivityComponentImpl(CoreComponent coreComponent, di.core.CoreComponent networkModule) {
            this.self = this;
            this.coreComponent = coreComponent;
            initialize(coreComponent, networkModule);
        }

        /**
         * Order matters: each create call receives a field's current value, so contextProvider
         * must be set before the factories that take it, systemSettingsProvider before the
         * notification factory, and fileSystemProvider before procVersionInfo; reordering would
         * hand them null.
         */
        private void initialize(final CoreComponent coreComponent, final di.core.CoreComponent networkModule) {

            // The raw cast lets the object from getInstance act as the provider that DoubleCheck
            // wraps.
            this.settingsIntentSourceProvider = DoubleCheck.provider((Provider) 
                    PowerUsageSettingsProvider.getInstance());
            // Must be assigned first, since most factories below take it.
            this.contextProvider = new ApplicationContextProvider(coreComponent);
            this.remoteStore = RemoteStoreProvider.create(this.contextProvider);
            this.storageManager = DoubleCheck.provider((Provider) this.remoteStore);
            this.api24ConnectivityManager = Api24ConnectivityManagerFactory.create(
                    this.contextProvider);
            this.connectivityManager =
                    DoubleCheck.provider((Provider) this.api24ConnectivityManager);
            // The notification controller reads SystemSettings through this provider once, when it
            // is first built, while getSystemSettings forwards to the parent on every call.
            this.systemSettingsProvider = new SystemSettingsProvider(coreComponent);
            this.api24NotificationController = Api24NotificationControllerFactory.create(
                    this.contextProvider, this.systemSettingsProvider);
            this.notificationController =
                    DoubleCheck.provider((Provider) this.api24NotificationController);
            this.nougatNetworkPolicyManager =
                    NougatNetworkPolicyManagerFactory.create(this.contextProvider);
            this.networkPolicyController =
                    DoubleCheck.provider((Provider) this.nougatNetworkPolicyManager);
            this.api23UsageStatsManager =
                    Api23UsageStatsManagerFactory.of(this.contextProvider);
            this.usageStatsManager =
                    DoubleCheck.provider((Provider) this.api23UsageStatsManager);
            this.preOStorageStatsManager =
                    PreOStorageStatsManagerFactory.of(this.contextProvider);
            this.storageStatsManager =
                    DoubleCheck.provider((Provider) this.preOStorageStatsManager);
            // Assigned before procVersionInfo, which is created from it on the next line.
            this.fileSystemProvider = new ConnectivityServiceProvider(networkModule);
            this.procVersionInfo = ProcVersionInfoFactory.create(this.fileSystemProvider);
            this.kernelInfoProvider =
                    DoubleCheck.provider((Provider) this.procVersionInfo);
            this.toastFactory = ToastMakerFactory.create(this.contextProvider);
            // No raw cast is needed here because the factory type already matches ToastMaker.
            this.toastMaker = DoubleCheck.provider(this.toastFactory);
            this.storageVolumeLookup =
                    StorageVolumeLookupFactory.create(this.contextProvider);
            this.storageLookup =
                    DoubleCheck.provider((Provider) this.storageVolumeLookup);
        }

        /**
         * Accessors that delegate to coreComponent pass the result through Preconditions.checkNotNullFromComponent on each call;
         * nothing is cached for them here.
         */
        @Override
        public Context getContext() {
            return Preconditions.checkNotNullFromComponent(coreComponent.getContext());
        }

        @Override
        public DeviceDetector getDeviceDetector() {
            return Preconditions.checkNotNullFromComponent(coreComponent.getDeviceDetector());
        }

        @Override
        public ImageLoader getImageLoader() {
            return Preconditions.checkNotNullFromComponent(coreComponent.getImageLoader());
        }

        @Override
        public DeviceManager getDeviceManager() {
            return Preconditions.checkNotNullFromComponent(coreComponent.getDeviceManager());
        }

        @Override
        public SystemSettings getSystemSettings() {
            return Preconditions.checkNotNullFromComponent(coreComponent.getSystemSettings());
        }

        @Override
        public ProcessKiller getProcessKiller() {
            return Preconditions.checkNotNullFromComponent(coreComponent.getProcessKiller());
        }

        /**
         * Returns the cached ToastMaker.
         */
        @Override
        public ToastMaker getToastMaker() {
            return this.toastMaker.get();
        }

        @Override
        public GpsController getGpsController() {
            return Preconditions.checkNotNullFromComponent(coreComponent.getGpsController());
        }

        @Override
        public ExternalStorageFinder getExternalStorageFinder() {
            return Preconditions.checkNotNullFromComponent(coreComponent.getExternalStorageFinder());
        }

        @Override
        public NfcController getNfcController() {
            return Preconditions.checkNotNullFromComponent(coreComponent.getNfcController());
        }

        @Override
        public BluetoothManagerWrapper getBluetoothManager() {
            return Preconditions.checkNotNullFromComponent(coreComponent.getBluetoothManager());
        }

        @Override
        public FileShareHelper getFileShareHelper() {
            return Preconditions.checkNotNullFromComponent(coreComponent.getFileShareHelper());
        }

        @Override
        public NetworkPolicyController getNetworkPolicyController() {
            // Created from NougatNetworkPolicyManagerFactory on the first call and then reused.
            return this.networkPolicyController.get();
        }

        @Override
        public RootUtils getRootUtils() {
            return Preconditions.checkNotNullFromComponent(coreComponent.getRootUtils());
        }

        @Override
        public PolicyConfig getPolicyConfig() {
            return Preconditions.checkNotNullFromComponent(coreComponent.getPolicyConfig());
        }

        @Override
        public StorageStatsManagerBase getStorageStatsManager() {
            return this.storageStatsManager.get();
        }

        @Override
        public UsageStatsManagerBase getUsageStatsManager() {
            return this.usageStatsManager.get();
        }

        @Override
        public SettingsIntentSource getSettingsIntentSource() {
            return this.settingsIntentSourceProvider.get();
        }

        @Override
        public ConnectivityManagerBase getConnectivityManager() {
            return this.connectivityManager.get();
        }

        @Override
        public StorageLookup getStorageLookup() {
            return this.storageLookup.get();
        }

        /**
         * Returns the cached StorageManager2 produced by RemoteStoreProvider, not a Wi-Fi-specific
         * object.
         */
        @Override
        public StorageManager2 getWifiManager() {
            return this.storageManager.get();
        }

        @Override
        public NotificationController getNotificationController() {
            return this.notificationController.get();
        }

        @Override
        public KernelInfoProvider getKernelInfoProvider() {
            // The first call builds ProcVersionInfo, which pulls the FileSystem from the second
            // parent.
            return this.kernelInfoProvider.get();
        }

        /**
         * Throws a NullPointerException from checkNotNullFromComponent if the parent returns a
         * null context; nothing is cached, so each get asks the parent again.
         */
        private static final class ApplicationContextProvider implements Factory<Context> {

            private final CoreComponent coreComponent;

            ApplicationContextProvider(CoreComponent coreComponent) {
                this.coreComponent = coreComponent;
            }

            @Override
            public Context get() {
                return Preconditions.checkNotNullFromComponent(coreComponent.getContext());
            }
        }

        /**
         * Same pattern as the context provider, for SystemSettings.
         */
        private static final class SystemSettingsProvider implements Factory<SystemSettings> {

            private final CoreComponent coreComponent;

            SystemSettingsProvider(CoreComponent coreComponent) {
                this.coreComponent = coreComponent;
            }

            @Override
            public SystemSettings get() {
                return Preconditions.checkNotNullFromComponent(coreComponent.getSystemSettings());
            }
        }

        /**
         * Adapts getStreamFactory of the second parent to a Factory of FileSystem; deviceComponent
         * holds the networkModule argument.
         */
        private static final class ConnectivityServiceProvider implements Factory<FileSystem> {

            private final di.core.CoreComponent deviceComponent;

            ConnectivityServiceProvider(di.core.CoreComponent networkModule) {
                this.deviceComponent = networkModule;
            }

            @Override
            public FileSystem get() {
                return Preconditions.checkNotNullFromComponent(deviceComponent.getStreamFactory());
            }
        }
    }

    /**
     * Both parents must be supplied: the setters reject null at once, and build rejects any parent
     * left unset.
     */
    public static final class ConnectivityComponentBuilder {

        private CoreComponent coreModule;

        private di.core.CoreComponent networkModule;

        private ConnectivityComponentBuilder() {
        }

        /**
         * Sets the value of the networkModule property.
         *
         * @param networkModule The property value.
         */
        public ConnectivityComponentBuilder setNetworkModule(
                di.core.CoreComponent networkModule) {
            // Preconditions.checkNotNull is applied to the argument before it is stored.
            this.networkModule = Preconditions.checkNotNull(networkModule);
            // Returns this so the setters can be chained.
            return this;
        }

        /**
         * Sets the value of the coreModule property.
         *
         * @param coreModule The property value.
         */
        public ConnectivityComponentBuilder setCoreModule(CoreComponent coreModule) {
            // A null argument fails here, before anything is stored.
            this.coreModule = Preconditions.checkNotNull(coreModule);
            return this;
        }

        /** Builds an instance of {@link ConnectivityComponent} with specified configurations. */
        public ConnectivityComponent build() {
            // coreModule is checked first, so when both are missing the failure names
            // CoreComponent.
            Preconditions.checkBuilderRequirement(this.coreModule, CoreComponent.class);
            Preconditions.checkBuilderRequirement(this.networkModule,
                    di.core.CoreComponent.class);
            // All wiring happens in the constructor, so the returned component is ready to use.
            return new ConnectivityComponentImpl(this.coreModule, this.networkModule);
        }
    }
}
