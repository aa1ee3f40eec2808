/*
 * Builds the graph behind Component from three upstream components plus a TypeBridge. The builder
 * collects and checks the dependencies, then hands them to AppComponentImpl. Its initialize method
 * wires small suppliers that read from the upstream components into factories for the concrete
 * storage, tethering and VoLTE classes. Each of the five getters returns a DoubleCheck-memoized
 * instance, so repeated calls on one component return the same object. A component built by a
 * separate builder gets its own instances.
 */
package app.di6;

import android.content.Context;

import bluetooth.tethering.BluetoothTetheringManager;
import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;
import com.valsaro.pr.adapt.android.settings.SystemSettings;
import di.core.CoreComponent;
import app.storage2.StorageLookup;
import app.singleton.PolicyConfig;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;
import session.SessionComponent;
import app.storage4.AppCacheClearer;
import app.storage4.AppCacheClearerFactory;
import app.storage4.CacheManager;
import app.storage4.ExternalMediaStore;
import app.storage4.ExternalMediaStoreFactory;
import app.storage4.LegacyStorageAccess;
import app.storage4.LegacyStorageAccessFactory;
import app.storage4.MediaStorage;
import app.storage4.StorageAccess;
import app.store.StorageManager2;
import io.streams.FileSystem;
import app.tethering.TetheringBase;
import app.tethering.WifiTetheringLegacy;
import app.tethering.WifiTetheringLegacyFactory;
import app.volte.Api23VolteApiSelector;
import app.volte.Api23VolteApiSelectorFactory;
import app.volte.BaseImsVolteApi;
import app.volte.BaseImsVolteApiFactory;
import app.volte.ImsVolteController;
import app.volte.VolteApiSelector;

public final class AppComponent {
  /**
   * Returns a new, empty builder on each call, so settings on one builder never leak into another.
   */
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  public static final class AppComponentBuilder {
    /**
     * No builder method sets this, so build always falls back to a fresh TypeBridge; since
     * TypeBridge has no fields, any instance behaves the same.
     */
    private TypeBridge module;

    /**
     * Required; it supplies the FileSystem through getStreamFactory.
     */
    private CoreComponent coreModule;

    /**
     * Supplies context, settings, policy config, connectivity manager, Wi-Fi manager and storage
     * lookup.
     */
    private app.di.AppComponent settingsModule;

    /**
     * Required; its sessionManager result becomes the BluetoothTetheringManager passed to the
     * Wi-Fi tethering factory.
     */
    private SessionComponent appModule;

    private AppComponentBuilder() {
    }

    /**
     * A null argument throws NullPointerException here, at the call site, rather than later in
     * build. If called twice, the last value wins.
     */
    public AppComponentBuilder withSettingsModule(app.di.AppComponent modelStorage) {
      this.settingsModule = Preconditions.checkNotNull(modelStorage);
      return this;
    }

    /**
     * Same null rule and last-call-wins behaviour as withSettingsModule.
     */
    public AppComponentBuilder withCoreModule(CoreComponent basePermissions) {
      this.coreModule = Preconditions.checkNotNull(basePermissions);
      return this;
    }

    /**
     * All three with* methods must be called first, in any order. Otherwise
     * checkBuilderRequirement throws IllegalStateException naming the missing class. Each call to
     * build creates a separate graph with its own memoized instances.
     */
    public Component build() {
      if (module == null) {
        this.module = new TypeBridge();
      }
      Preconditions.checkBuilderRequirement(coreModule, CoreComponent.class);
      Preconditions.checkBuilderRequirement(settingsModule, app.di.AppComponent.class);
      Preconditions.checkBuilderRequirement(appModule, SessionComponent.class);
      return new AppComponentImpl(module, coreModule, settingsModule, appModule);
    }

    /**
     * Same null rule and last-call-wins behaviour as the other with* methods.
     */
    public AppComponentBuilder withAppModule(SessionComponent deviceStateFeatures) {
      this.appModule = Preconditions.checkNotNull(deviceStateFeatures);
      return this;
    }
  }

  /**
   * Holds the wiring as provider fields. The shown wiring calls get on none of them, so no object
   * is built until a getter is first called.
   */
  private static final class AppComponentImpl implements Component {
    private final AppComponentImpl component = this;

    private Factory<Context> context;

    private Factory<SystemSettings> settings;

    private Factory<BaseImsVolteApi> cacheStore;

    /**
     * Memoized, and handed to the VolteApiSelector factory rather than cacheStore, so the selector
     * always receives the same ImsVolteController.
     */
    private Provider<ImsVolteController> reportSender;

    private Factory<PolicyConfig> prefs;

    private Factory<Api23VolteApiSelector> profileSource;

    private Provider<VolteApiSelector> profileProvider;

    private Factory<AppCacheClearer> cacheEntry;

    private Provider<CacheManager> cacheProvider;

    private Factory<ConnectivityManagerBase> connectivity;

    private Factory<BluetoothTetheringManager> service;

    private Factory<StorageManager2> validator;

    private Factory<WifiTetheringLegacy> config;

    private Provider<TetheringBase> configProvider;

    private Factory<StorageLookup> clock;

    private Factory<FileSystem> session;

    private Factory<LegacyStorageAccess> settingsEntry;

    /**
     * Memoized StorageAccess. Both getStorageAccess and the ExternalMediaStore factory read it, so
     * they share one instance.
     */
    private Provider<StorageAccess> settingsProvider;

    private Factory<ExternalMediaStore> networkEntry;

    private Provider<MediaStorage> networkProvider;

    private AppComponentImpl(TypeBridge module, CoreComponent coreComponent, app.di.AppComponent settingsComponent, SessionComponent appComponent) {

      initialize(module, coreComponent, settingsComponent, appComponent);
    }

    /**
     * Order matters here because each factory receives its inputs by reference when it is created.
     * A provider must be assigned before any line that passes it on; for example, creating
     * networkEntry above settingsProvider would hand it null.
     */
    private void initialize(final TypeBridge module, final CoreComponent coreComponent, final app.di.AppComponent settingsComponent, final SessionComponent appComponent) {
      this.context = new ContextSupplier(settingsComponent);
      this.settings = new SystemSettingsSupplier(settingsComponent);
      this.cacheStore = BaseImsVolteApiFactory.create(context, settings);
      // DoubleCheck memoizes thread-safely: the first get builds the ImsVolteController through
      // StoreProvider and TypeBridge, and every later get returns that same object.
      this.reportSender = DoubleCheck.provider(StoreProvider.create(module, cacheStore));
      this.prefs = new PrefsSupplier(settingsComponent);
      this.profileSource = Api23VolteApiSelectorFactory.create(context, settings, reportSender, prefs);
      this.profileProvider = DoubleCheck.provider(ProfileProvider.create(module, profileSource));
      this.cacheEntry = AppCacheClearerFactory.create(context);
      this.cacheProvider = DoubleCheck.provider(CacheProvider.create(module, cacheEntry));
      this.connectivity = new NetworkSupplier(settingsComponent);
      this.service = new ServiceSupplier(appComponent);
      this.validator = new ValidatorSupplier(settingsComponent);
      // Combines inputs from two upstream components: the connectivity manager and StorageManager2
      // come from settingsComponent, and the Bluetooth tethering manager comes from appComponent.
      this.config = WifiTetheringLegacyFactory.create(connectivity, service, validator);
      this.configProvider = DoubleCheck.provider(ReportProvider.create(module, config));
      this.clock = new ClockSupplier(settingsComponent);
      this.session = new SessionSupplier(coreComponent);
      this.settingsEntry = LegacyStorageAccessFactory.create(context, clock, session);
      this.settingsProvider = DoubleCheck.provider(SettingsProvider.create(module, settingsEntry));
      // Must follow the settingsProvider assignment, because it captures that memoized provider so
      // the media store sees the same StorageAccess that getStorageAccess returns.
      this.networkEntry = ExternalMediaStoreFactory.create(context, session, settingsProvider);
      this.networkProvider = DoubleCheck.provider(ConfigProvider.create(module, networkEntry));
    }

    @Override
    public StorageAccess getStorageAccess() {
      // On the first call this runs the LegacyStorageAccess chain, which pulls context,
      // StorageLookup and FileSystem from upstream at that moment.
      return settingsProvider.get();
    }

    @Override
    public MediaStorage getMediaStorage() {
      return networkProvider.get();
    }

    @Override
    public TetheringBase getTetheringBase() {
      return configProvider.get();
    }

    @Override
    public VolteApiSelector getVolteApiSelector() {
      return profileProvider.get();
    }

    @Override
    public CacheManager getCacheManager() {
      return cacheProvider.get();
    }

    /**
     * Each supplier below calls its upstream getter on every get and caches nothing. A null from
     * upstream throws NullPointerException in checkNotNullFromComponent, so it never reaches a
     * constructor.
     */
    private static final class ContextSupplier implements Factory<Context> {
      private final app.di.AppComponent module;

      ContextSupplier(app.di.AppComponent settingsComponent) {
        this.module = settingsComponent;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(module.getContext());
      }
    }

    private static final class SystemSettingsSupplier implements Factory<SystemSettings> {
      private final app.di.AppComponent module;

      SystemSettingsSupplier(app.di.AppComponent settingsComponent) {
        this.module = settingsComponent;
      }

      @Override
      public SystemSettings get() {
        return Preconditions.checkNotNullFromComponent(module.getSystemSettings());
      }
    }

    private static final class PrefsSupplier implements Factory<PolicyConfig> {
      private final app.di.AppComponent module;

      PrefsSupplier(app.di.AppComponent settingsComponent) {
        this.module = settingsComponent;
      }

      @Override
      public PolicyConfig get() {
        // The PolicyConfig binding is backed by the upstream policy config getter.
        return Preconditions.checkNotNullFromComponent(module.getPolicyConfig());
      }
    }

    private static final class NetworkSupplier implements Factory<ConnectivityManagerBase> {
      private final app.di.AppComponent module;

      NetworkSupplier(app.di.AppComponent settingsComponent) {
        this.module = settingsComponent;
      }

      @Override
      public ConnectivityManagerBase get() {
        return Preconditions.checkNotNullFromComponent(module.getConnectivityManager());
      }
    }

    private static final class ServiceSupplier implements Factory<BluetoothTetheringManager> {
      private final SessionComponent module;

      ServiceSupplier(SessionComponent appComponent) {
        this.module = appComponent;
      }

      @Override
      public BluetoothTetheringManager get() {
        return Preconditions.checkNotNullFromComponent(module.sessionManager());
      }
    }

    private static final class ValidatorSupplier implements Factory<StorageManager2> {
      private final app.di.AppComponent module;

      ValidatorSupplier(app.di.AppComponent settingsComponent) {
        this.module = settingsComponent;
      }

      @Override
      public StorageManager2 get() {
        // The upstream getWifiManager supplies the StorageManager2 binding used by Wi-Fi
        // tethering.
        return Preconditions.checkNotNullFromComponent(module.getWifiManager());
      }
    }

    private static final class ClockSupplier implements Factory<StorageLookup> {
      private final app.di.AppComponent module;

      ClockSupplier(app.di.AppComponent settingsComponent) {
        this.module = settingsComponent;
      }

      @Override
      public StorageLookup get() {
        // The field name is misleading; this supplies the StorageLookup.
        return Preconditions.checkNotNullFromComponent(module.getStorageLookup());
      }
    }

    private static final class SessionSupplier implements Factory<FileSystem> {
      private final CoreComponent module;

      SessionSupplier(CoreComponent coreComponent) {
        this.module = coreComponent;
      }

      @Override
      public FileSystem get() {
        // The FileSystem from getStreamFactory feeds both the legacy storage access and the
        // external media store.
        return Preconditions.checkNotNullFromComponent(module.getStreamFactory());
      }
    }
  }
}
