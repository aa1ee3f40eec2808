/*
 * Builds a Dagger component that hands out device and platform services. builder() collects two
 * required inputs, and build() creates a ComponentImpl whose initialize() wires its factory chains
 * once per component. Each getter takes one of two routes. Some ask the CoreComponent module on
 * every call and null-check the answer. Others read a DoubleCheck provider, which builds its
 * object on the first request and returns that same instance afterwards for this component. The
 * nested ContextProvider and SettingsProvider feed the module's Context and SystemSettings into
 * those chains, so each scoped object is built from the module's values at the moment of its first
 * request.
 */
package app.di4;

import bluetooth.BluetoothManagerWrapper;
import app.di.CoreComponent;
import location.GpsController;
import images.ImageLoader;
import app.kernel.KernelInfoProvider;
import app.kernel.UnameInfoFactory;
import app.storage2.DirectoryStorageLookup;
import app.storage2.DirectoryStorageLookupFactory;
import app.storage2.StorageLookup;
import app.di.context.NfcController;
import app.notification.Api28NotificationController;
import app.notification.Api28NotificationControllerFactory;
import app.notification.NotificationController;
import app.singleton.PolicyConfig;
import providers.DeviceManager;
import root.RootUtils;
import app.services.DeviceDetector;
import app.services.ProcessKiller;
import app.settings.intents.SettingsIntentSource;
import app.settings.intents.PowerUsageActivityProvider;
import app.storage.ExternalStorageFinder;
import app.storage.FileShareHelper;
import app.store.CacheStore;
import app.store.CacheStoreProvider;
import app.store.StorageManager2;
import toast.ToastMaker;
import toast.ToastMakerFactory;
import app.usage.Api26StorageStatsManager;
import app.usage.Api26StorageStatsManagerFactory;
import app.usage.Api29UsageStatsManager;
import app.usage.Api29UsageStatsManagerFactory;
import app.usage.StorageStatsManagerBase;
import app.usage.UsageStatsManagerBase;
import android.content.Context;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import com.valsaro.pr.adapt.android.net.Api24ConnectivityManager;
import com.valsaro.pr.adapt.android.net.Api24ConnectivityManagerFactory;
import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;
import com.valsaro.pr.adapt.android.net.NetworkPolicyController;
import com.valsaro.pr.adapt.android.net.NougatNetworkPolicyManager;
import com.valsaro.pr.adapt.android.net.NougatNetworkPolicyManagerFactory;
import com.valsaro.pr.adapt.android.settings.SystemSettings;

public final class AppComponents {

    /**
     * Each call returns a fresh, empty Builder. Components built from it hold their own scoped
     * instances and share none with other components.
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
            // Preconditions.checkNotNull throws NullPointerException right away on null, so a bad
            // argument fails here and not later in build().
            this.dependencies = Preconditions.checkNotNull(dependencies);
            return this;
        }

        public Builder setModule(CoreComponent module) {
            this.module = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * Both setters must have run before this call. checkBuilderRequirement throws
         * IllegalStateException for whichever type is still unset. Calling build() twice gives two
         * independent components, each with its own scoped objects.
         */
        public ApplicationComponent build() {
            Preconditions.checkBuilderRequirement(module, CoreComponent.class);
            Preconditions.checkBuilderRequirement(dependencies, di.core.CoreComponent.class);
            return new ComponentImpl(module, dependencies);
        }
    }

    /**
     * The Factory fields are the raw construction steps. The Provider fields wrap them in
     * DoubleCheck, and the getters read those wrappers, so each object behind a Provider field is
     * built at most once per component.
     */
    private static final class ComponentImpl implements ApplicationComponent {

        private Provider<SettingsIntentSource> settingsIntentSourceProvider;
        private Factory<Context> contextProvider;
        private Factory<CacheStore> cacheStoreProvider;
        private Provider<StorageManager2> syncProvider;
        private Factory<Api24ConnectivityManager> connectivityManagerProvider;
        private Provider<ConnectivityManagerBase> connectivityProvider;
        private Factory<SystemSettings> settingsProvider;
        private Factory<Api28NotificationController> handlerProvider;
        private Provider<NotificationController> policyProvider;
        private Factory<NougatNetworkPolicyManager> networkProvider;
        private Provider<NetworkPolicyController> networkHelperProvider;
        private Factory<Api29UsageStatsManager> storageProvider;
        private Provider<UsageStatsManagerBase> settingsStoreProvider;
        private Factory<Api26StorageStatsManager> fileStoreProvider;
        private Provider<StorageStatsManagerBase> cacheProvider;
        private Provider<KernelInfoProvider> clockProvider;
        private Factory<ToastMaker> toasterProvider;
        private Provider<ToastMaker> scopedToastMakerProvider;
        private Factory<DirectoryStorageLookup> dummyProvider;
        private Provider<StorageLookup> storageLookupProvider;
        private final ComponentImpl self = this;
        /**
         * The pass-through getters query this module on every call instead of caching its answers.
         */
        private final CoreComponent module;

        private ComponentImpl(CoreComponent module, di.core.CoreComponent dependencies) {
            this.module = module;
            // Every provider field is assigned before the constructor returns, so no getter can
            // see a null provider.
            initialize(module, dependencies);
        }

        /**
         * Order matters here. Each create(...) call receives the current value of the field passed
         * to it. contextProvider must therefore be assigned before any factory that takes it, and
         * settingsProvider before the notification factory. Moving a line above its input would
         * hand that factory null.
         */
        private void initialize(final CoreComponent module, di.core.CoreComponent dependencies) {
            // DoubleCheck keeps the first SettingsIntentSource it gets from the shared
            // PowerUsageActivityProvider instance and returns it on every later call.
            this.settingsIntentSourceProvider = DoubleCheck.provider((Provider) PowerUsageActivityProvider.getInstance());
            this.contextProvider = new ContextProvider(module);
            this.cacheStoreProvider = CacheStoreProvider.create(this.contextProvider);
            // getWifiManager() reads this wrapper, so it returns the single object built by the
            // CacheStore factory, typed as StorageManager2.
            this.syncProvider = DoubleCheck.provider((Provider) this.cacheStoreProvider);
            this.connectivityManagerProvider = Api24ConnectivityManagerFactory.create(this.contextProvider);
            this.connectivityProvider = DoubleCheck.provider((Provider) this.connectivityManagerProvider);
            this.settingsProvider = new SettingsProvider(module);
            // The notification controller needs both Context and SystemSettings. Both are pulled
            // from the module only when the scoped wrapper first asks for an instance.
            this.handlerProvider = Api28NotificationControllerFactory.create(this.contextProvider, this.settingsProvider);
            this.policyProvider = DoubleCheck.provider((Provider) this.handlerProvider);
            this.networkProvider = NougatNetworkPolicyManagerFactory.create(this.contextProvider);
            this.networkHelperProvider = DoubleCheck.provider((Provider) this.networkProvider);
            this.storageProvider = Api29UsageStatsManagerFactory.create(this.contextProvider);
            this.settingsStoreProvider = DoubleCheck.provider((Provider) this.storageProvider);
            this.fileStoreProvider = Api26StorageStatsManagerFactory.create(this.contextProvider);
            this.cacheProvider = DoubleCheck.provider((Provider) this.fileStoreProvider);
            // The kernel info factory takes no inputs. Its single instance is what
            // getKernelInfoProvider() returns.
            this.clockProvider = DoubleCheck.provider((Provider) UnameInfoFactory.create());
            this.toasterProvider = ToastMakerFactory.create(this.contextProvider);
            // No cast is needed here because ToastMaker is both the type built and the type
            // exposed.
            this.scopedToastMakerProvider = DoubleCheck.provider(this.toasterProvider);
            this.dummyProvider = DirectoryStorageLookupFactory.create(this.contextProvider);
            this.storageLookupProvider = DoubleCheck.provider((Provider) this.dummyProvider);
        }

        @Override
        public Context getContext() {
            // Pass-through getters like this one ask the module afresh on each call.
            // checkNotNullFromComponent throws NullPointerException if the module returns null, so
            // callers never receive null.
            return Preconditions.checkNotNullFromComponent(module.getContext());
        }

        @Override
        public DeviceDetector getDeviceDetector() {
            return Preconditions.checkNotNullFromComponent(module.getDeviceDetector());
        }

        @Override
        public ImageLoader getImageLoader() {
            return Preconditions.checkNotNullFromComponent(module.getImageLoader());
        }

        @Override
        public DeviceManager getDeviceManager() {
            return Preconditions.checkNotNullFromComponent(module.getDeviceManager());
        }

        @Override
        public SystemSettings getSystemSettings() {
            return Preconditions.checkNotNullFromComponent(module.getSystemSettings());
        }

        @Override
        public ProcessKiller getProcessKiller() {
            return Preconditions.checkNotNullFromComponent(module.getProcessKiller());
        }

        @Override
        public GpsController getGpsController() {
            return Preconditions.checkNotNullFromComponent(module.getGpsController());
        }

        @Override
        public ExternalStorageFinder getExternalStorageFinder() {
            return Preconditions.checkNotNullFromComponent(module.getExternalStorageFinder());
        }

        @Override
        public NfcController getNfcController() {
            return Preconditions.checkNotNullFromComponent(module.getNfcController());
        }

        @Override
        public BluetoothManagerWrapper getBluetoothManager() {
            return Preconditions.checkNotNullFromComponent(module.getBluetoothManager());
        }

        @Override
        public FileShareHelper getFileShareHelper() {
            return Preconditions.checkNotNullFromComponent(module.getFileShareHelper());
        }

        @Override
        public ToastMaker getToastMaker() {
            // Scoped getters like this one return the same instance on every call for this
            // component. DoubleCheck's locking means the first call from any thread builds it,
            // pulling Context from the module at that moment.
            return scopedToastMakerProvider.get();
        }

        @Override
        public NetworkPolicyController getNetworkPolicyController() {
            return networkHelperProvider.get();
        }

        @Override
        public RootUtils getRootUtils() {
            return Preconditions.checkNotNullFromComponent(module.getRootUtils());
        }

        @Override
        public PolicyConfig getPolicyConfig() {
            return Preconditions.checkNotNullFromComponent(module.getPolicyConfig());
        }

        @Override
        public StorageStatsManagerBase getStorageStatsManager() {
            // Returns the single object built by the Api26 storage stats factory, read through
            // cacheProvider.
            return cacheProvider.get();
        }

        @Override
        public UsageStatsManagerBase getUsageStatsManager() {
            // Returns the single object built by the Api29 usage stats factory, read through
            // settingsStoreProvider.
            return settingsStoreProvider.get();
        }

        @Override
        public SettingsIntentSource getSettingsIntentSource() {
            return settingsIntentSourceProvider.get();
        }

        @Override
        public ConnectivityManagerBase getConnectivityManager() {
            return connectivityProvider.get();
        }

        @Override
        public StorageLookup getStorageLookup() {
            return storageLookupProvider.get();
        }

        @Override
        public StorageManager2 getWifiManager() {
            // Returns the scoped object from syncProvider, which the CacheStore factory produced.
            return syncProvider.get();
        }

        @Override
        public NotificationController getNotificationController() {
            return policyProvider.get();
        }

        @Override
        public KernelInfoProvider getKernelInfoProvider() {
            return clockProvider.get();
        }

        /**
         * Adapts the module's Context getter to the Factory interface so the other factories can
         * take it as input. It caches nothing: each get() asks the module again and null-checks
         * the result.
         */
        private static final class ContextProvider implements Factory<Context> {
            private final CoreComponent module;

            ContextProvider(CoreComponent module) {
                this.module = module;
            }

            @Override
            public Context get() {
                return Preconditions.checkNotNullFromComponent(module.getContext());
            }
        }

        /**
         * Does for SystemSettings what ContextProvider does for Context. Only the notification
         * controller factory consumes it.
         */
        private static final class SettingsProvider implements Factory<SystemSettings> {

            private final CoreComponent module;

            SettingsProvider(CoreComponent module) {
                this.module = module;
            }

            @Override
            public SystemSettings get() {
                return Preconditions.checkNotNullFromComponent(module.getSystemSettings());
            }
        }
    }
}
