/*
 * Assembles the app-level dependency graph from a CoreComponent module plus a
 * di.core.CoreComponent. The Builder collects both, and build() checks that both were set before
 * creating AppComponentImpl, whose constructor wires the provider fields in initialize. Getters
 * then take one of two routes. Most forward straight to the module and fail on a null result. The
 * rest read a DoubleCheck-scoped provider built on ContextProvider or SettingsProvider, which read
 * the module each time they are asked.
 */
package app.inject;

import android.content.Context;

import bluetooth.BluetoothManagerWrapper;
import app.di.CoreComponent;
import app.di.context.NfcController;
import app.kernel.KernelInfoProvider;
import app.kernel.UnameInfoFactory;
import app.notification.Api31NotificationController;
import app.notification.Api31NotificationControllerFactory;
import app.notification.NotificationController;
import app.services.DeviceDetector;
import app.services.ProcessKiller;
import app.settings.intents.PowerUsageActivityProvider;
import app.settings.intents.SettingsIntentSource;
import app.singleton.PolicyConfig;
import app.storage.ExternalStorageFinder;
import app.storage.FileShareHelper;
import app.storage2.DirectoryStorageLookup;
import app.storage2.DirectoryStorageLookupFactory;
import app.storage2.StorageLookup;
import app.store.CacheStore;
import app.store.CacheStoreProvider;
import app.store.StorageManager2;
import app.usage.Api26StorageStatsManager;
import app.usage.Api26StorageStatsManagerFactory;
import app.usage.Api29UsageStatsManager;
import app.usage.Api29UsageStatsManagerFactory;
import app.usage.StorageStatsManagerBase;
import app.usage.UsageStatsManagerBase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

import images.ImageLoader;
import location.GpsController;
import toast.ToastMaker;
import toast.ToastMakerFactory;
import providers.DeviceManager;
import root.RootUtils;

import com.valsaro.pr.adapt.android.net.Api24ConnectivityManager;
import com.valsaro.pr.adapt.android.net.Api24ConnectivityManagerFactory;
import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;
import com.valsaro.pr.adapt.android.net.NetworkPolicyController;
import com.valsaro.pr.adapt.android.net.NougatNetworkPolicyManager;
import com.valsaro.pr.adapt.android.net.NougatNetworkPolicyManagerFactory;
import com.valsaro.pr.adapt.android.settings.SystemSettings;

public final class AppComponents {

    /**
     * Starts an empty builder; both setDependencies and setModule must be called before build().
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private CoreComponent module;
        private di.core.CoreComponent dependencies;

        private Builder() {
        }

        public Builder setDependencies(di.core.CoreComponent dependencies) {
            // Preconditions.checkNotNull throws NullPointerException right away, so a null never
            // reaches build().
            this.dependencies = Preconditions.checkNotNull(dependencies);
            return this;
        }

        public Builder setModule(CoreComponent module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        public AppComponent build() {
            // Each check throws IllegalStateException naming the class whose setter was never
            // called.
            Preconditions.checkBuilderRequirement(this.module, CoreComponent.class);
            Preconditions.checkBuilderRequirement(this.dependencies, di.core.CoreComponent.class);
            // The impl keeps module as a field; dependencies is handed to initialize and not
            // stored.
            return new AppComponentImpl(this.module, this.dependencies);
        }
    }

    /**
     * Implements every AppComponent getter; its provider fields are set once in initialize and
     * afterwards only read.
     */
    private static final class AppComponentImpl implements AppComponent {
        private final AppComponentImpl self;
        private final CoreComponent module;
        /**
         * Scoped provider over PowerUsageActivityProvider.getInstance(); it has no raw factory
         * field of its own.
         */
        private Provider<SettingsIntentSource> telemetryProvider;
        private Factory<Context> contextProvider;
        private Provider<StorageManager2> dataStoreProvider;
        private Factory<CacheStore> configProvider;
        private Factory<Api24ConnectivityManager> connectivityManagerProvider;
        private Provider<ConnectivityManagerBase> networkStatusProvider;
        private Factory<SystemSettings> systemSettingsProvider;
        private Factory<Api31NotificationController> appStateProvider;
        /**
         * Scoped wrapper of appStateProvider; it backs getNotificationController.
         */
        private Provider<NotificationController> backgroundTasksProvider;
        private Factory<NougatNetworkPolicyManager> networkClientProvider;
        private Provider<NetworkPolicyController> networkPolicyControllerProvider;
        private Factory<Api29UsageStatsManager> requestQueueProvider;
        /**
         * Scoped wrapper of requestQueueProvider; it backs getUsageStatsManager.
         */
        private Provider<UsageStatsManagerBase> cipherProvider;
        private Factory<Api26StorageStatsManager> registryProvider;
        /**
         * Scoped wrapper of registryProvider; it backs getStorageStatsManager.
         */
        private Provider<StorageStatsManagerBase> policyStoreProvider;
        /**
         * Scoped provider over UnameInfoFactory; it backs getKernelInfoProvider.
         */
        private Provider<KernelInfoProvider> utilsProvider;
        private Factory<ToastMaker> toastMakerProvider;
        private Provider<ToastMaker> scopedToastMakerProvider;
        private Factory<DirectoryStorageLookup> directoryLookupProvider;
        private Provider<StorageLookup> storageLookupProvider;

        /**
         * initialize runs inside the constructor, so every provider field is set before build()
         * returns the component.
         */
        private AppComponentImpl(CoreComponent module, di.core.CoreComponent dependencies) {
            this.self = this;
            this.module = module;
            this.initialize(module, dependencies);
        }

        /**
         * Each concrete factory is wrapped by DoubleCheck.provider, and the getters read only
         * the wrapped field, so the wrapper decides whether callers share one instance. The raw
         * factories stay unwrapped.
         */
        private void initialize(CoreComponent module, di.core.CoreComponent dependencies) {
            this.telemetryProvider = DoubleCheck.provider((Provider) PowerUsageActivityProvider.getInstance());
            // Must be assigned before the factories below are created, because they capture this
            // field's current value; moved later, they would receive null.
            this.contextProvider = new ContextProvider(module);
            this.configProvider = CacheStoreProvider.create(this.contextProvider);
            // configProvider is the unscoped CacheStore factory; dataStoreProvider is its scoped
            // wrapper, which getWifiManager uses.
            this.dataStoreProvider = DoubleCheck.provider((Provider) this.configProvider);
            this.connectivityManagerProvider = Api24ConnectivityManagerFactory.create(this.contextProvider);
            // The raw cast lets the Api24ConnectivityManager factory back a Provider of
            // ConnectivityManagerBase. Because the compile-time check is skipped, a type mismatch
            // would surface as ClassCastException in getConnectivityManager.
            this.networkStatusProvider = DoubleCheck.provider((Provider) this.connectivityManagerProvider);
            // Set before appStateProvider, which takes it as its second input.
            this.systemSettingsProvider = new SettingsProvider(module);
            this.appStateProvider = Api31NotificationControllerFactory.create(this.contextProvider, this.systemSettingsProvider);
            this.backgroundTasksProvider = DoubleCheck.provider((Provider) this.appStateProvider);
            this.networkClientProvider = NougatNetworkPolicyManagerFactory.create(this.contextProvider);
            this.networkPolicyControllerProvider = DoubleCheck.provider((Provider) this.networkClientProvider);
            this.requestQueueProvider = Api29UsageStatsManagerFactory.create(this.contextProvider);
            this.cipherProvider = DoubleCheck.provider((Provider) this.requestQueueProvider);
            this.registryProvider = Api26StorageStatsManagerFactory.create(this.contextProvider);
            this.policyStoreProvider = DoubleCheck.provider((Provider) this.registryProvider);
            // UnameInfoFactory.create takes no inputs from this component.
            this.utilsProvider = DoubleCheck.provider((Provider) UnameInfoFactory.create());
            this.toastMakerProvider = ToastMakerFactory.create(this.contextProvider);
            // No cast is needed here because the factory already produces ToastMaker, the type
            // getToastMaker returns.
            this.scopedToastMakerProvider = DoubleCheck.provider(this.toastMakerProvider);
            this.directoryLookupProvider = DirectoryStorageLookupFactory.create(this.contextProvider);
            this.storageLookupProvider = DoubleCheck.provider((Provider) this.directoryLookupProvider);
        }

        @Override
        public Context getContext() {
            // Module-backed getters cache nothing: each call asks the module again, and
            // checkNotNullFromComponent throws NullPointerException if the module returns null.
            return Preconditions.checkNotNullFromComponent(this.module.getContext());
        }

        @Override
        public DeviceDetector getDeviceDetector() {
            return Preconditions.checkNotNullFromComponent(this.module.getDeviceDetector());
        }

        @Override
        public ImageLoader getImageLoader() {
            return Preconditions.checkNotNullFromComponent(this.module.getImageLoader());
        }

        @Override
        public DeviceManager getDeviceManager() {
            return Preconditions.checkNotNullFromComponent(this.module.getDeviceManager());
        }

        @Override
        public SystemSettings getSystemSettings() {
            // Reads the module directly, not SettingsProvider or any scoped wrapper.
            return Preconditions.checkNotNullFromComponent(this.module.getSystemSettings());
        }

        @Override
        public ProcessKiller getProcessKiller() {
            return Preconditions.checkNotNullFromComponent(this.module.getProcessKiller());
        }

        @Override
        public GpsController getGpsController() {
            return Preconditions.checkNotNullFromComponent(this.module.getGpsController());
        }

        @Override
        public ExternalStorageFinder getExternalStorageFinder() {
            return Preconditions.checkNotNullFromComponent(this.module.getExternalStorageFinder());
        }

        @Override
        public NfcController getNfcController() {
            return Preconditions.checkNotNullFromComponent(this.module.getNfcController());
        }

        @Override
        public BluetoothManagerWrapper getBluetoothManager() {
            return Preconditions.checkNotNullFromComponent(this.module.getBluetoothManager());
        }

        @Override
        public FileShareHelper getFileShareHelper() {
            return Preconditions.checkNotNullFromComponent(this.module.getFileShareHelper());
        }

        @Override
        public ToastMaker getToastMaker() {
            // DoubleCheck builds the ToastMaker on the first call and returns that same instance
            // on every later call, from any thread.
            return this.scopedToastMakerProvider.get();
        }

        @Override
        public RootUtils getRootUtils() {
            return Preconditions.checkNotNullFromComponent(this.module.getRootUtils());
        }

        @Override
        public PolicyConfig getPolicyConfig() {
            return Preconditions.checkNotNullFromComponent(this.module.getPolicyConfig());
        }

        @Override
        public NetworkPolicyController getNetworkPolicyController() {
            // Scoped like getToastMaker: one NougatNetworkPolicyManager per component, shared by
            // all callers.
            return this.networkPolicyControllerProvider.get();
        }

        @Override
        public StorageStatsManagerBase getStorageStatsManager() {
            return this.policyStoreProvider.get();
        }

        @Override
        public UsageStatsManagerBase getUsageStatsManager() {
            return this.cipherProvider.get();
        }

        @Override
        public SettingsIntentSource getSettingsIntentSource() {
            // DoubleCheck calls the wrapped PowerUsageActivityProvider's get() once and returns
            // that result afterwards.
            return this.telemetryProvider.get();
        }

        @Override
        public ConnectivityManagerBase getConnectivityManager() {
            return this.networkStatusProvider.get();
        }

        @Override
        public StorageLookup getStorageLookup() {
            return this.storageLookupProvider.get();
        }

        @Override
        public StorageManager2 getWifiManager() {
            return this.dataStoreProvider.get();
        }

        @Override
        public NotificationController getNotificationController() {
            // Returns the single Api31NotificationController built from ContextProvider and
            // SettingsProvider.
            return this.backgroundTasksProvider.get();
        }

        @Override
        public KernelInfoProvider getKernelInfoProvider() {
            return this.utilsProvider.get();
        }

        /**
         * Unscoped bridge from the module to the factories: each get() re-reads
         * module.getContext(), so nothing here is cached.
         */
        private static final class ContextProvider implements Factory<Context> {
            private final CoreComponent module;

            ContextProvider(CoreComponent module) {
                this.module = module;
            }

            @Override
            public Context get() {
                return Preconditions.checkNotNullFromComponent(this.module.getContext());
            }
        }

        /**
         * Same pattern for SystemSettings, which in this component feeds only the Api31
         * notification controller factory.
         */
        private static final class SettingsProvider implements Factory<SystemSettings> {
            private final CoreComponent module;

            SettingsProvider(CoreComponent module) {
                this.module = module;
            }

            @Override
            public SystemSettings get() {
                return Preconditions.checkNotNullFromComponent(this.module.getSystemSettings());
            }
        }
    }
}
