/*
 * Builds the service object graph from three parent components. Builder collects the core, app and
 * session components and defaults the ServiceModule, and build checks all three before creating
 * ServiceComponentImpl. initialize wires, in dependency order, adapters that read values from the
 * parents, constructor factories for the concrete classes, and the module's binding factories; the
 * six module bindings are wrapped in DoubleCheck, so each exists once per component. The five
 * public getters read those cached providers, so the first call builds the chain and later calls
 * return the same instance.
 */
package app.injection;

import android.content.Context;

import app.di.AppComponent;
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
import io.streams.FileSystem;
import session.SessionComponent;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Only a static builder is exposed; every build call creates a new ServiceComponentImpl with its
 * own cached singletons.
 */
public final class DaggerServiceComponent {
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects parent components; each setter passes its argument through Preconditions.checkNotNull before storing
   * it.
   */
  public static final class Builder {
    /**
     * Stays null until build, and the Builder has no setter for it, so the first build supplies a
     * new ServiceModule and later builds on the same Builder reuse it.
     */
    private ServiceModule serviceModule;

    private CoreComponent coreComponent;

    private AppComponent appComponent;

    private SessionComponent sessionComponent;

    private Builder() {
    }

    /**
     * Setters may be called in any order and repeated; the last value wins, and a null argument
     * throws here rather than at build.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public Builder coreComponent(CoreComponent coreComponent) {
      this.coreComponent = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    /**
     * ServiceModule is optional and defaulted, but all three parents are checked with Preconditions.checkBuilderRequirement
     * before construction, so the component is never built with a missing parent.
     */
    public ServiceComponent build() {
      if (serviceModule == null) {
        this.serviceModule = new ServiceModule();
      }
      // These checks run after the module default, so a missing parent fails here, naming the
      // absent class, instead of later as a null inside a provider. For example, skipping
      // sessionComponent(...) makes the third check throw, and no ServiceComponentImpl is built.
      Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      Preconditions.checkBuilderRequirement(sessionComponent, SessionComponent.class);
      return new ServiceComponentImpl(serviceModule, coreComponent, appComponent, sessionComponent);
    }

    public Builder sessionComponent(SessionComponent sessionComponent) {
      this.sessionComponent = Preconditions.checkNotNull(sessionComponent);
      return this;
    }
  }

  /**
   * Owns all the wiring; it is private and reached only through the ServiceComponent that build
   * returns.
   */
  private static final class ServiceComponentImpl implements ServiceComponent {
    private final ServiceComponentImpl serviceComponentImpl = this;

    /**
     * Factory-typed fields are never wrapped in DoubleCheck, so each get on them asks the parent
     * component again or constructs a new object.
     */
    private Factory<Context> contextProvider;

    private Factory<SystemSettings> systemSettingsProvider;

    private Factory<NougatImsVolteApi> nougatImsVolteApiProvider;

    /**
     * Every Provider-typed field holds a DoubleCheck wrapper over a module binding, keeping one
     * instance per component once it is first requested.
     */
    private Provider<ImsVolteController> provideImsVolteControllerProvider;

    private Factory<PolicyConfig> configProvider;

    private Factory<Api24VolteApiSelector> api24VolteApiSelectorProvider;

    private Provider<VolteApiSelector> provideVolteApiSelectorProvider;

    private Factory<PermissionAwareCacheClearer> permissionAwareCacheClearerProvider;

    private Provider<CacheManager> provideCacheManagerProvider;

    private Factory<ConnectivityManagerBase> connectivityManagerProvider;

    private Factory<BluetoothTetheringManager> bluetoothTetheringManagerProvider;

    private Factory<UnsupportedTethering> unsupportedTetheringProvider;

    private Provider<TetheringBase> provideTetheringBaseProvider;

    private Factory<StorageLookup> storageLookupProvider;

    private Factory<FileSystem> fileSystemProvider;

    private Factory<ScopedStorageAccess> scopedStorageAccessProvider;

    private Provider<StorageAccess> provideStorageAccessProvider;

    private Factory<ScopedMediaStore> scopedMediaStoreProvider;

    private Provider<MediaStorage> provideMediaStorageProvider;

    private ServiceComponentImpl(ServiceModule serviceModuleParam,
        CoreComponent coreComponentParam, AppComponent appComponentParam,
        SessionComponent sessionComponentParam) {

      // All wiring happens here, so the getters are usable as soon as the constructor returns.
      initialize(serviceModuleParam, coreComponentParam, appComponentParam, sessionComponentParam);

    }

    private void initialize(final ServiceModule serviceModuleParam,
        final CoreComponent coreComponentParam, final AppComponent appComponentParam,
        final SessionComponent sessionComponentParam) {
      // Order matters: each create call captures the provider objects passed to it, so a provider
      // must be assigned before any later line hands it on. Moving the NougatImsVolteApi factory
      // above this line would give it a null contextProvider.
      this.contextProvider = new ContextProvider(appComponentParam);
      this.systemSettingsProvider = new SystemSettingsProvider(appComponentParam);
      // This unscoped factory is passed only to the controller binding below, whose cache means
      // the API is built once through that path.
      this.nougatImsVolteApiProvider = NougatImsVolteApiFactory.create(contextProvider, systemSettingsProvider);
      // Wrapped by DoubleCheck.provider, so one ImsVolteController is shared by every Api24VolteApiSelector
      // built from this graph.
      this.provideImsVolteControllerProvider = DoubleCheck.provider(ImsVolteControllerProviderFactory.create(serviceModuleParam, nougatImsVolteApiProvider));
      this.configProvider = new ConfigProvider(appComponentParam);
      // Takes the config adapter assigned just above, so ConfigProvider must exist before this
      // call.
      this.api24VolteApiSelectorProvider = Api24VolteApiSelectorFactory.create(contextProvider, systemSettingsProvider, provideImsVolteControllerProvider, configProvider);
      // The selector is cached as well, so getVolteApiSelector returns one instance and the Api24
      // factory runs at most once through this path.
      this.provideVolteApiSelectorProvider = DoubleCheck.provider(VolteApiSelectorProviderFactory.create(serviceModuleParam, api24VolteApiSelectorProvider));
      this.permissionAwareCacheClearerProvider = PermissionAwareCacheClearerFactory.create(contextProvider);
      // The CacheManager is the PermissionAwareCacheClearer handed back by the module; caching
      // makes getCacheManager return that single object.
      this.provideCacheManagerProvider = DoubleCheck.provider(CacheManagerProviderFactory.create(serviceModuleParam, permissionAwareCacheClearerProvider));
      this.connectivityManagerProvider = new ConnectivityManagerProvider(appComponentParam);
      // The only adapter that reads the session component; its value is fetched when the tethering
      // binding is first built, not now.
      this.bluetoothTetheringManagerProvider = new BluetoothTetheringManagerProvider(sessionComponentParam);
      this.unsupportedTetheringProvider = UnsupportedTetheringFactory.create(connectivityManagerProvider, bluetoothTetheringManagerProvider);
      this.provideTetheringBaseProvider = DoubleCheck.provider(TetheringBaseProviderFactory.create(serviceModuleParam, unsupportedTetheringProvider));
      this.storageLookupProvider = new StorageLookupProvider(appComponentParam);
      // The only value taken from the core component. It is shared by the storage-access and
      // media-store factories below.
      this.fileSystemProvider = new FileSystemProvider(coreComponentParam);
      // Uses FileSystem from the core component and the StorageLookup from the app component,
      // so both providers must exist first.
      this.scopedStorageAccessProvider = ScopedStorageAccessFactory.create(contextProvider, storageLookupProvider, fileSystemProvider);
      this.provideStorageAccessProvider = DoubleCheck.provider(StorageAccessProviderFactory.create(serviceModuleParam, scopedStorageAccessProvider));
      // Gets the same fileSystemProvider as the storage-access factory; because that provider is
      // unscoped, each consumer asks the core component separately.
      this.scopedMediaStoreProvider = ScopedMediaStoreFactory.create(contextProvider, fileSystemProvider);
      this.provideMediaStorageProvider = DoubleCheck.provider(MediaStorageProviderFactory.create(serviceModuleParam, scopedMediaStoreProvider));
    }

    @Override
    public StorageAccess getStorageAccess() {
      // The first call builds the StorageAccess through the module binding and
      // ScopedStorageAccessFactory; later calls return the same object held by DoubleCheck.
      return provideStorageAccessProvider.get();
    }

    @Override
    public MediaStorage getMediaStorage() {
      return provideMediaStorageProvider.get();
    }

    @Override
    public TetheringBase getTetheringBase() {
      // Returns the cached UnsupportedTethering that the module exposes as TetheringBase.
      return provideTetheringBaseProvider.get();
    }

    @Override
    public VolteApiSelector getVolteApiSelector() {
      return provideVolteApiSelectorProvider.get();
    }

    @Override
    public CacheManager getCacheManager() {
      return provideCacheManagerProvider.get();
    }

    /**
     * Adapts a parent getter into a provider; Preconditions.checkNotNullFromComponent is applied to the value, which the local
     * name marks as possibly null.
     */
    private static final class ContextProvider implements Factory<Context> {
      private final AppComponent appComponent;

      ContextProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public Context get() {
        // Nothing is cached here: each get calls appComponent.getContext again, and a null result
        // throws instead of flowing into a constructor.
        Context possibleNull = appComponent.getContext();
        return Preconditions.checkNotNullFromComponent(possibleNull);
      }
    }

    /**
     * Same adapter pattern as ContextProvider, reading appComponent.getSystemSettings on every
     * get.
     */
    private static final class SystemSettingsProvider implements Factory<SystemSettings> {
      private final AppComponent appComponent;

      SystemSettingsProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public SystemSettings get() {
        SystemSettings possibleNull = appComponent.getSystemSettings();
        return Preconditions.checkNotNullFromComponent(possibleNull);
      }
    }

    /**
     * PolicyConfig is read from the app component's getPolicyConfig().
     */
    private static final class ConfigProvider implements Factory<PolicyConfig> {
      private final AppComponent appComponent;

      ConfigProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public PolicyConfig get() {
        PolicyConfig possibleNull = appComponent.getPolicyConfig();
        return Preconditions.checkNotNullFromComponent(possibleNull);
      }
    }

    /**
     * Same pattern; gives the tethering factory the app component's connectivity manager.
     */
    private static final class ConnectivityManagerProvider implements Factory<ConnectivityManagerBase> {
      private final AppComponent appComponent;

      ConnectivityManagerProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public ConnectivityManagerBase get() {
        ConnectivityManagerBase possibleNull = appComponent.getConnectivityManager();
        return Preconditions.checkNotNullFromComponent(possibleNull);
      }
    }

    private static final class BluetoothTetheringManagerProvider implements Factory<BluetoothTetheringManager> {
      private final SessionComponent sessionComponent;

      BluetoothTetheringManagerProvider(SessionComponent sessionComponent) {
        this.sessionComponent = sessionComponent;
      }

      @Override
      public BluetoothTetheringManager get() {
        // Assigned without a cast, so sessionManager() is declared to return
        // BluetoothTetheringManager or a subtype of it.
        BluetoothTetheringManager possibleNull = sessionComponent.sessionManager();
        return Preconditions.checkNotNullFromComponent(possibleNull);
      }
    }

    /**
     * StorageLookup is read from the app component's getStorageLookup().
     */
    private static final class StorageLookupProvider implements Factory<StorageLookup> {
      private final AppComponent appComponent;

      StorageLookupProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public StorageLookup get() {
        StorageLookup possibleNull = appComponent.getStorageLookup();
        return Preconditions.checkNotNullFromComponent(possibleNull);
      }
    }

    private static final class FileSystemProvider implements Factory<FileSystem> {
      private final CoreComponent coreComponent;

      FileSystemProvider(CoreComponent coreComponent) {
        this.coreComponent = coreComponent;
      }

      @Override
      public FileSystem get() {
        // getStreamFactory() supplies the FileSystem; it is called again on each get.
        FileSystem possibleNull = coreComponent.getStreamFactory();
        return Preconditions.checkNotNullFromComponent(possibleNull);
      }
    }
  }
}
