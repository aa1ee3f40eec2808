/*
 * Wires an object graph from three parent components and a ProviderModule, then exposes five
 * services from it. The Builder collects the parents, and build checks that each one is present
 * before it constructs AppComponentImpl. Its initialize method chains the providers in three
 * layers. Small adapters pull base objects from a parent on every get. Factories build concrete
 * classes from those objects. Module-backed factories upcast the results to interfaces inside
 * DoubleCheck, so each interface is created once per component. Each getter reads one of those
 * cached providers, so repeated calls on one component return the same instance.
 */
package app.di7;

import app.singleton.PolicyConfig;
import app.storage2.StorageLookup;
import app.storage4.CacheManager;
import app.storage4.MediaStorage;
import app.storage4.PermissionAwareCacheClearer;
import app.storage4.PermissionAwareCacheClearerFactory;
import app.storage4.ScopedMediaStore;
import app.storage4.ScopedMediaStoreFactory;
import app.storage4.ScopedStorageAccess;
import app.storage4.ScopedStorageAccessFactory;
import app.storage4.StorageAccess;
import app.tethering.TetheringBase;
import app.tethering.UnsupportedTethering;
import app.tethering.UnsupportedTetheringFactory;
import app.volte.Api24VolteApiSelector;
import app.volte.Api24VolteApiSelectorFactory;
import app.volte.ImsVolteController;
import app.volte.NougatImsVolteApi;
import app.volte.NougatImsVolteApiFactory;
import app.volte.VolteApiSelector;
import bluetooth.tethering.BluetoothTetheringManager;
import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;
import com.valsaro.pr.adapt.android.settings.SystemSettings;
import di.core.CoreComponent;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;
import io.streams.FileSystem;
import session.SessionComponent;

import android.content.Context;

public final class AppComponentFactory {
    /**
     * Entry point; all three parent components must be set on the returned Builder before build.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Holds the provider chain for one component instance. Every field is assigned once, in
     * initialize, which the constructor calls, so no getter can run against an unset provider.
     */
    private static final class AppComponentImpl implements AppComponent {
        private final AppComponentImpl self = this;

        private Factory<Context> contextProvider;

        private Factory<SystemSettings> settingsProvider;

        /**
         * Not wrapped in DoubleCheck; caching happens one step later in networkServiceProvider,
         * which asks this provider only until it has an instance.
         */
        private Factory<NougatImsVolteApi> accountInfoProvider;

        /**
         * DoubleCheck-wrapped, so the first get builds and caches the controller. It is also
         * passed to the selector factory, which therefore always receives this single instance.
         */
        private Provider<ImsVolteController> networkServiceProvider;

        private Factory<PolicyConfig> deviceInfoProvider;

        private Factory<Api24VolteApiSelector> accountInfoSourceProvider;

        private Provider<VolteApiSelector> settingsServiceProvider;

        private Factory<PermissionAwareCacheClearer> accountClientProvider;

        private Provider<CacheManager> sessionProvider;

        private Factory<ConnectivityManagerBase> networkProvider;

        private Factory<BluetoothTetheringManager> serviceProvider;

        private Factory<UnsupportedTethering> configProvider;

        private Provider<TetheringBase> configServiceProvider;

        private Factory<StorageLookup> storageProvider;

        private Factory<FileSystem> accountProvider;

        private Factory<ScopedStorageAccess> resultProvider;

        private Provider<StorageAccess> resultServiceProvider;

        private Factory<ScopedMediaStore> requestProvider;

        private Provider<MediaStorage> requestServiceProvider;

        /**
         * networkModuleParam supplies only the FileSystem and settingsModuleParam only the
         * BluetoothTetheringManager; preferenceModuleParam supplies every other base object.
         */
        private AppComponentImpl(
                ProviderModule providerModuleParam,
                CoreComponent networkModuleParam,
                app.di.AppComponent preferenceModuleParam,
                SessionComponent settingsModuleParam) {
            initialize(providerModuleParam, networkModuleParam, preferenceModuleParam, settingsModuleParam);
        }

        /**
         * Order matters: each create call captures the field values passed to it, so every
         * provider must be assigned before a later statement passes it on. Moving the
         * networkServiceProvider assignment below the accountInfoSourceProvider one would hand
         * Api24VolteApiSelectorFactory a null provider.
         */
        @SuppressWarnings("unchecked")
        private void initialize(
                final ProviderModule providerModuleParam,
                final CoreComponent networkModuleParam,
                final app.di.AppComponent preferenceModuleParam,
                final SessionComponent settingsModuleParam) {
            // The context and settings adapters come first because five later factories take
            // contextProvider and two take settingsProvider.
            this.contextProvider = new ContextProvider(preferenceModuleParam);
            this.settingsProvider = new SettingsProvider(preferenceModuleParam);
            this.accountInfoProvider = NougatImsVolteApiFactory.create(contextProvider, settingsProvider);
            this.networkServiceProvider = DoubleCheck.provider(ServiceFactory.create(providerModuleParam, accountInfoProvider));
            this.deviceInfoProvider = new DeviceInfoProvider(preferenceModuleParam);
            // The selector depends on the cached controller and on PolicyConfig. The PolicyConfig
            // adapter reads it from the parent on each call.
            this.accountInfoSourceProvider = Api24VolteApiSelectorFactory.create(contextProvider, settingsProvider, networkServiceProvider, deviceInfoProvider);
            // This is the VolteApiSelector that getAccountInfoService returns; DoubleCheck keeps
            // it to one instance even though its Api24VolteApiSelector source is unscoped.
            this.settingsServiceProvider = DoubleCheck.provider(ClientFactory.create(providerModuleParam, accountInfoSourceProvider));
            this.accountClientProvider = PermissionAwareCacheClearerFactory.create(contextProvider);
            this.sessionProvider = DoubleCheck.provider(SessionFactory.create(providerModuleParam, accountClientProvider));
            this.networkProvider = new NetworkProvider(preferenceModuleParam);
            this.serviceProvider = new ServiceProvider(settingsModuleParam);
            // Tethering mixes parents: ConnectivityManagerBase comes from the parent AppComponent
            // and BluetoothTetheringManager from the SessionComponent.
            this.configProvider = UnsupportedTetheringFactory.create(networkProvider, serviceProvider);
            this.configServiceProvider = DoubleCheck.provider(ConfigFactory.create(providerModuleParam, configProvider));
            this.storageProvider = new StorageProvider(preferenceModuleParam);
            // FileSystem is the only object taken from the CoreComponent.
            this.accountProvider = new AccountProvider(networkModuleParam);
            this.resultProvider = ScopedStorageAccessFactory.create(contextProvider, storageProvider, accountProvider);
            this.resultServiceProvider = DoubleCheck.provider(ResultFactory.create(providerModuleParam, resultProvider));
            this.requestProvider = ScopedMediaStoreFactory.create(contextProvider, accountProvider);
            this.requestServiceProvider = DoubleCheck.provider(RequestFactory.create(providerModuleParam, requestProvider));
        }

        /**
         * Hands out the cached StorageAccess built by ScopedStorageAccessFactory; every call on
         * this component returns the same instance.
         */
        @Override
        public StorageAccess getSession() {
            return resultServiceProvider.get();
        }

        @Override
        public MediaStorage getRequestService() {
            return requestServiceProvider.get();
        }

        /**
         * Returns the UnsupportedTethering built in initialize, cached after the first call.
         */
        @Override
        public TetheringBase getConfigService() {
            return configServiceProvider.get();
        }

        @Override
        public VolteApiSelector getAccountInfoService() {
            return settingsServiceProvider.get();
        }

        /**
         * Returns the CacheManager built from PermissionAwareCacheClearer, which depends only on
         * the context.
         */
        @Override
        public CacheManager getSessionService() {
            return sessionProvider.get();
        }

        /**
         * Each adapter rejects a null from the parent component through checkNotNullFromComponent on
         * every get.
         */
        private static final class ContextProvider implements Factory<Context> {
            private final app.di.AppComponent appComponent;

            ContextProvider(app.di.AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public Context get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getContext());
            }
        }

        private static final class SettingsProvider implements Factory<SystemSettings> {
            private final app.di.AppComponent appComponent;

            SettingsProvider(app.di.AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public SystemSettings get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getSystemSettings());
            }
        }

        private static final class DeviceInfoProvider implements Factory<PolicyConfig> {
            private final app.di.AppComponent appComponent;

            DeviceInfoProvider(app.di.AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public PolicyConfig get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getPolicyConfig());
            }
        }

        private static final class NetworkProvider implements Factory<ConnectivityManagerBase> {
            private final app.di.AppComponent appComponent;

            NetworkProvider(app.di.AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public ConnectivityManagerBase get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getConnectivityManager());
            }
        }

        private static final class ServiceProvider implements Factory<BluetoothTetheringManager> {
            /**
             * Unlike the other adapters, this one reads from the SessionComponent.
             */
            private final SessionComponent settingsModule;

            ServiceProvider(SessionComponent settingsModule) {
                this.settingsModule = settingsModule;
            }

            @Override
            public BluetoothTetheringManager get() {
                return Preconditions.checkNotNullFromComponent(settingsModule.sessionManager());
            }
        }

        private static final class StorageProvider implements Factory<StorageLookup> {
            private final app.di.AppComponent appComponent;

            StorageProvider(app.di.AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public StorageLookup get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getStorageLookup());
            }
        }

        private static final class AccountProvider implements Factory<FileSystem> {
            /**
             * The only adapter backed by the CoreComponent; both ScopedStorageAccess and
             * ScopedMediaStore receive its FileSystem.
             */
            private final CoreComponent networkModule;

            AccountProvider(CoreComponent networkModule) {
                this.networkModule = networkModule;
            }

            @Override
            public FileSystem get() {
                return Preconditions.checkNotNullFromComponent(networkModule.getStreamFactory());
            }
        }
    }

    /**
     * Collects the parents; each setter returns the builder for chaining and replaces any earlier
     * value. No setter exists for providerModule, so build supplies a new ProviderModule when none
     * is held.
     */
    public static final class Builder {
        private ProviderModule providerModule;

        private app.di.AppComponent preferenceModule;

        private CoreComponent networkModule;

        private SessionComponent settingsModule;

        private Builder() {
        }

        /**
         * A null argument fails here in checkNotNull, not later in build.
         */
        public AppComponentFactory.Builder setPreferenceModule(app.di.AppComponent preferenceModule) {
            this.preferenceModule = Preconditions.checkNotNull(preferenceModule);
            return this;
        }

        public AppComponentFactory.Builder setNetworkModule(CoreComponent networkModule) {
            this.networkModule = Preconditions.checkNotNull(networkModule);
            return this;
        }

        /**
         * Each call returns a new component with its own cached instances. A second build on the
         * same builder reuses the ProviderModule created by the first.
         */
        public AppComponent build() {
            if (providerModule == null) {
                this.providerModule = new ProviderModule();
            }
            // Each required component must have been set, otherwise checkBuilderRequirement fails before
            // anything is wired.
            Preconditions.checkBuilderRequirement(networkModule, CoreComponent.class);
            Preconditions.checkBuilderRequirement(preferenceModule, app.di.AppComponent.class);
            Preconditions.checkBuilderRequirement(settingsModule, SessionComponent.class);
            return new AppComponentImpl(providerModule, networkModule, preferenceModule, settingsModule);
        }

        public AppComponentFactory.Builder setSettingsModule(SessionComponent settingsModule) {
            this.settingsModule = Preconditions.checkNotNull(settingsModule);
            return this;
        }
    }
}
