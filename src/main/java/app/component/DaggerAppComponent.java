/*
 * Builds the component from three dependency components and a ProviderModule, then serves five
 * interface types through memoized providers. AppComponentBuilder collects the dependencies, and
 * build passes them to AppComponentImpl, whose initialize wires each binding's factory to the
 * factories it needs. Inputs such as Context, settings and config are read from the dependency
 * components on every use. Each interface binding (StorageAccess, MediaStorage, TetheringBase,
 * VolteApiSelector, CacheManager) is wrapped in DoubleCheck, so the first getter call builds it
 * and later calls return that same object.
 */
package app.component;

import android.content.Context;

import app.singleton.PolicyConfig;
import app.storage2.StorageLookup;
import app.storage4.CacheManager;
import app.storage4.ExternalMediaStore;
import app.storage4.ExternalMediaStoreFactory;
import app.storage4.LegacyStorageAccess;
import app.storage4.LegacyStorageAccessFactory;
import app.storage4.MediaStorage;
import app.storage4.PermissionAwareCacheClearer;
import app.storage4.PermissionAwareCacheClearerFactory;
import app.storage4.StorageAccess;
import app.store.StorageManager2;
import app.connectivity.RxConnectivityManager;
import app.tethering.TetheringBase;
import app.tethering.WifiTetheringApi24;
import app.tethering.WifiTetheringApi24Factory;
import app.volte.Api24VolteApiSelector;
import app.volte.Api24VolteApiSelectorFactory;
import app.volte.ImsVolteController;
import app.volte.NougatImsVolteApi;
import app.volte.NougatImsVolteApiFactory;
import app.volte.VolteApiSelector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import bluetooth.tethering.BluetoothTetheringManager;
import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;
import com.valsaro.pr.adapt.android.settings.SystemSettings;
import di.core.CoreComponent;
import io.streams.FileSystem;
import session.SessionComponent;

public final class DaggerAppComponent {

	/**
	 * Returns a new, empty builder on each call; all three dependency setters must be called
	 * before build.
	 */
	public static AppComponentBuilder builder() {
		return new AppComponentBuilder();
	}

	/**
	 * build can run more than once: each call makes a separate AppComponentImpl with its own
	 * memoized instances, but they share the bindingModule created by the first call.
	 */
	public static final class AppComponentBuilder {
		private ProviderModule bindingModule;

		private CoreComponent appDeps;

		private app.di.AppComponent systemDeps;

		private SessionComponent serviceDeps;


		private AppComponentBuilder() {
		}

		/**
		 * Sets the <code>systemDeps</code> object.
		 */
		public AppComponentBuilder setSystemDeps(app.di.AppComponent systemDeps) {
			// checkNotNull throws NullPointerException at once, so a null component fails in the
			// setter rather than later in build.
			this.systemDeps = Preconditions.checkNotNull(systemDeps);
			return this;
		}

		/**
		 * Sets the <code>appDeps</code> object.
		 */
		public AppComponentBuilder setAppDeps(CoreComponent appDeps) {
			this.appDeps = Preconditions.checkNotNull(appDeps);
			return this;
		}

		public AppComponent build() {
			if (bindingModule == null) {
				this.bindingModule = new ProviderModule();
			}
			// Each check throws IllegalStateException naming the class if its setter was never
			// called; for example, calling setAppDeps and setSystemDeps but not setServiceDeps
			// fails on the SessionComponent check.
			Preconditions.checkBuilderRequirement(appDeps, CoreComponent.class);
			Preconditions.checkBuilderRequirement(systemDeps, app.di.AppComponent.class);
			Preconditions.checkBuilderRequirement(serviceDeps, SessionComponent.class);
			return new AppComponentImpl(bindingModule, appDeps, systemDeps, serviceDeps);
		}

		public AppComponentBuilder setServiceDeps(SessionComponent serviceDeps) {
			this.serviceDeps = Preconditions.checkNotNull(serviceDeps);
			return this;
		}
	}

	/**
	 * Fields are written only in initialize, from the constructor, and read by the getters, so
	 * every provider is in place before any getter can run.
	 */
	private static final class AppComponentImpl implements AppComponent {
		private final AppComponentImpl component = this;

		/**
		 * Fields typed Factory are unmemoized, so each get goes back to its source; fields typed
		 * Provider hold DoubleCheck wrappers that return one cached instance.
		 */
		private Factory<Context> contextProvider;

		private Factory<SystemSettings> systemSettingsProvider;

		private Factory<NougatImsVolteApi> nougatImsVolteApiProvider;

		private Provider<ImsVolteController> networkStateProvider;

		private Factory<PolicyConfig> configProvider;

		private Factory<Api24VolteApiSelector> connectionProvider;

		private Provider<VolteApiSelector> networkInfoProvider;

		private Factory<PermissionAwareCacheClearer> requestProvider;

		private Provider<CacheManager> sessionProvider;

		private Factory<ConnectivityManagerBase> netClientProvider;

		private Factory<BluetoothTetheringManager> retryPolicyProvider;

		private Factory<RxConnectivityManager> tracerProvider;

		private Factory<StorageManager2> clockProvider;

		private Factory<WifiTetheringApi24> fileRequestProvider;

		private Provider<TetheringBase> storageDirProvider;

		private Factory<StorageLookup> storageLookupProvider;

		private Factory<FileSystem> appIdProvider;

		private Factory<LegacyStorageAccess> requestFactoryProvider;

		private Provider<StorageAccess> requestHandlerProvider;

		private Factory<ExternalMediaStore> responseFactoryProvider;

		private Provider<MediaStorage> responseHandlerProvider;

		private AppComponentImpl(ProviderModule bindingModule, CoreComponent appDeps, app.di.AppComponent systemDeps, SessionComponent serviceDeps) {

			initialize(bindingModule, appDeps, systemDeps, serviceDeps);
		}

		@SuppressWarnings("unchecked")
		private void initialize(final ProviderModule bindingModule, CoreComponent appDeps, app.di.AppComponent systemDeps, SessionComponent serviceDeps) {

			// Order matters: each factory keeps the provider objects passed to it when created, so
			// a field must be assigned before any later statement passes it; moving the
			// contextProvider assignment below the NougatImsVolteApiFactory.create call would hand
			// that factory null.
			this.contextProvider = new ContextFactory(systemDeps);
			this.systemSettingsProvider = new SystemSettingsFactory(systemDeps);
			// Unmemoized, but only the memoized networkStateProvider uses it, so the
			// NougatImsVolteApi is requested once through this path.
			this.nougatImsVolteApiProvider = NougatImsVolteApiFactory.create(contextProvider, systemSettingsProvider);
			// Wrapping with DoubleCheck.provider keeps the bound interface as the shared instance handed to later
			// factories.
			this.networkStateProvider = DoubleCheck.provider(ImsVolteControllerFactory.create(bindingModule, nougatImsVolteApiProvider));
			this.configProvider = new PrimaryProviderFactory(systemDeps);
			// connectionProvider feeds only the memoized VolteApiSelector binding, so this
			// selector is built once, on the first getVolteApiSelector call.
			this.connectionProvider = Api24VolteApiSelectorFactory.create(contextProvider, systemSettingsProvider, networkStateProvider, configProvider);
			this.networkInfoProvider = DoubleCheck.provider(VolteApiSelectorFactory.create(bindingModule, connectionProvider));
			// requestProvider feeds only sessionProvider, and since provideCacheManager returns
			// its argument unchanged, getCacheManager hands out the PermissionAwareCacheClearer
			// itself.
			this.requestProvider = PermissionAwareCacheClearerFactory.create(contextProvider);
			this.sessionProvider = DoubleCheck.provider(CacheManagerFactory.create(bindingModule, requestProvider));
			// netClientProvider and clockProvider read systemDeps, while retryPolicyProvider and
			// tracerProvider read serviceDeps; none is memoized, so each get call repeats the
			// component lookup.
			this.netClientProvider = new NetworkInfoFactory(systemDeps);
			this.retryPolicyProvider = new ServiceFactory(serviceDeps);
			this.tracerProvider = new RxConnectivityManagerFactory(serviceDeps);
			this.clockProvider = new StorageManager2Factory(systemDeps);
			this.fileRequestProvider = WifiTetheringApi24Factory.create(netClientProvider, retryPolicyProvider, tracerProvider, clockProvider);
			this.storageDirProvider = DoubleCheck.provider(TetheringBaseFactory.create(bindingModule, fileRequestProvider));
			this.storageLookupProvider = new StorageLookupFactory(systemDeps);
			// appIdProvider goes to both LegacyStorageAccessFactory and ExternalMediaStoreFactory;
			// being unmemoized, each get asks appDeps.getStreamFactory() again.
			this.appIdProvider = new FileSystemFactory(appDeps);
			this.requestFactoryProvider = LegacyStorageAccessFactory.create(contextProvider, storageLookupProvider, appIdProvider);
			this.requestHandlerProvider = DoubleCheck.provider(StorageAccessFactory.create(bindingModule, requestFactoryProvider));
			// ExternalMediaStoreFactory receives the memoized requestHandlerProvider, so any
			// StorageAccess it obtains is the same instance getStorageAccess returns.
			this.responseFactoryProvider = ExternalMediaStoreFactory.create(contextProvider, appIdProvider, requestHandlerProvider);
			this.responseHandlerProvider = DoubleCheck.provider(MediaStorageFactory.create(bindingModule, responseFactoryProvider));
		}

		@Override
		public StorageAccess getStorageAccess() {
			return requestHandlerProvider.get();
		}

		@Override
		public MediaStorage getMediaStorage() {
			return responseHandlerProvider.get();
		}

		@Override
		public TetheringBase getTetheringBase() {
			return storageDirProvider.get();
		}

		@Override
		public VolteApiSelector getVolteApiSelector() {
			return networkInfoProvider.get();
		}

		@Override
		public CacheManager getCacheManager() {
			// First call: DoubleCheck runs CacheManagerFactory.get, which asks requestProvider for
			// a PermissionAwareCacheClearer built from systemDeps.getContext(), passes it
			// unchanged through provideCacheManager and checks it is non-null; a second call skips
			// all that and returns the cached object.
			return sessionProvider.get();
		}


		/**
		 * Each nested factory reads one value from a dependency component on every call and checks
		 * it with Preconditions.checkNotNullFromComponent.
		 */
		private static final class ContextFactory implements Factory<Context> {
			private final app.di.AppComponent systemDeps;

			ContextFactory(app.di.AppComponent systemDeps) {
				this.systemDeps = systemDeps;
			}

			@Override
			public Context get() {
				return Preconditions.checkNotNullFromComponent(systemDeps.getContext());
			}
		}

		private static final class SystemSettingsFactory implements Factory<SystemSettings> {
			private final app.di.AppComponent systemDeps;

			SystemSettingsFactory(app.di.AppComponent systemDeps) {
				this.systemDeps = systemDeps;
			}

			@Override
			public SystemSettings get() {
				return Preconditions.checkNotNullFromComponent(systemDeps.getSystemSettings());
			}
		}

		private static final class PrimaryProviderFactory implements Factory<PolicyConfig> {
			private final app.di.AppComponent systemDeps;

			PrimaryProviderFactory(app.di.AppComponent systemDeps) {
				this.systemDeps = systemDeps;
			}

			/**
			 * PolicyConfig is taken from the system component's policy config getter, not built
			 * locally.
			 */
			@Override
			public PolicyConfig get() {
				return Preconditions.checkNotNullFromComponent(systemDeps.getPolicyConfig());
			}
		}

		private static final class NetworkInfoFactory implements Factory<ConnectivityManagerBase> {
			private final app.di.AppComponent systemDeps;

			NetworkInfoFactory(app.di.AppComponent systemDeps) {
				this.systemDeps = systemDeps;
			}

			@Override
			public ConnectivityManagerBase get() {
				return Preconditions.checkNotNullFromComponent(systemDeps.getConnectivityManager());
			}
		}

		private static final class ServiceFactory implements Factory<BluetoothTetheringManager> {
			private final SessionComponent serviceDeps;

			ServiceFactory(SessionComponent serviceDeps) {
				this.serviceDeps = serviceDeps;
			}

			@Override
			public BluetoothTetheringManager get() {
				// A null from serviceDeps.sessionManager() throws NullPointerException here rather
				// than inside WifiTetheringApi24.
				return Preconditions.checkNotNullFromComponent(serviceDeps.sessionManager());
			}
		}

		private static final class RxConnectivityManagerFactory implements Factory<RxConnectivityManager> {
			private final SessionComponent serviceDeps;

			RxConnectivityManagerFactory(SessionComponent serviceDeps) {
				this.serviceDeps = serviceDeps;
			}

			@Override
			public RxConnectivityManager get() {
				return Preconditions.checkNotNullFromComponent(serviceDeps.stateStore());
			}
		}

		private static final class StorageManager2Factory implements Factory<StorageManager2> {
			private final app.di.AppComponent systemDeps;

			StorageManager2Factory(app.di.AppComponent systemDeps) {
				this.systemDeps = systemDeps;
			}

			@Override
			public StorageManager2 get() {
				// StorageManager2 is taken from the system component's Wi-Fi manager getter.
				return Preconditions.checkNotNullFromComponent(systemDeps.getWifiManager());
			}
		}

		private static final class StorageLookupFactory implements Factory<StorageLookup> {
			private final app.di.AppComponent systemDeps;

			StorageLookupFactory(app.di.AppComponent systemDeps) {
				this.systemDeps = systemDeps;
			}

			@Override
			public StorageLookup get() {
				// The storage lookup comes from the system component's storage lookup getter.
				return Preconditions.checkNotNullFromComponent(systemDeps.getStorageLookup());
			}
		}

		private static final class FileSystemFactory implements Factory<FileSystem> {
			private final CoreComponent appDeps;

			FileSystemFactory(CoreComponent appDeps) {
				this.appDeps = appDeps;
			}

			@Override
			public FileSystem get() {
				// The only binding that reads appDeps.
				return Preconditions.checkNotNullFromComponent(appDeps.getStreamFactory());
			}
		}
	}
}
