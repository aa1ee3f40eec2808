/*
 * Assembles the primary object graph. The Builder collects a CoreComponent, an app.di.AppComponent
 * and a SessionComponent, and build passes them with a BindingsModule into AppComponentImpl, whose
 * initialize wires the providers in dependency order. Each outside value is adapted by a small
 * nested Factory that re-reads and null-checks it on every get. Six implementation factories are
 * each wrapped by a provider factory that widens the result to its interface, and each wrapper is
 * cached with DoubleCheck.provider. The five getters only read cached providers, so each exposed
 * interface resolves to one instance per component.
 */
package app.di.primary;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import bluetooth.tethering.BluetoothTetheringManager;
import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;
import com.valsaro.pr.adapt.android.settings.SystemSettings;
import app.connectivity.RxConnectivityManager;
import di.core.CoreComponent;
import app.storage2.StorageLookup;
import session.SessionComponent;
import app.singleton.PolicyConfig;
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
import app.tethering.WifiTetheringApi24;
import app.tethering.WifiTetheringApi24Factory;
import app.volte.Api24VolteApiSelector;
import app.volte.Api24VolteApiSelectorFactory;
import app.volte.ImsVolteController;
import app.volte.NougatImsVolteApi;
import app.volte.NougatImsVolteApiFactory;
import app.volte.VolteApiSelector;

public final class DaggerAppComponent {
  /**
   * Returns a new Builder on each call, with every dependency field null until its setter runs.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Only build assigns this field, creating a new BindingsModule when it is null; a second build
     * on the same Builder reuses that module.
     */
    private BindingsModule bindings;

    /**
     * Set by setCoreDependencies. Holds the app.di.AppComponent that supplies the context,
     * SystemSettings, PolicyConfig, ConnectivityManagerBase, StorageManager2 and StorageLookup.
     */
    private app.di.AppComponent coreDependencies;

    /**
     * Set by setAppDependencies. Holds the CoreComponent; its getStreamFactory, read by
     * ClockProvider, is the only value taken from it.
     */
    private CoreComponent appDependencies;

    /**
     * Set by setDataDependencies. Supplies the BluetoothTetheringManager and the
     * RxConnectivityManager that the tethering factory takes.
     */
    private SessionComponent dataDependencies;

    /**
     * Private, so builder is the only way to obtain a Builder.
     */
    private Builder() {
    }

    /**
     * All three dependencies must be set before build, or Preconditions.checkBuilderRequirement rejects the missing one; only the
     * bindings module gets a default.
     */
    public AppComponent build() {
      // BindingsModule has no fields, so a fresh default instance works as well as a supplied one.
      if (bindings == null) {
        this.bindings = new BindingsModule();
      }
      // The checks run in this order, so when both are missing the failure names CoreComponent
      // first. Example: setting only the app and core dependencies leaves dataDependencies null,
      // and the third check throws IllegalStateException before any impl is built.
      Preconditions.checkBuilderRequirement(appDependencies, CoreComponent.class);
      Preconditions.checkBuilderRequirement(coreDependencies, app.di.AppComponent.class);
      Preconditions.checkBuilderRequirement(dataDependencies, SessionComponent.class);
      // The argument order differs from the field order: appDependencies comes before
      // coreDependencies, matching the AppComponentImpl constructor.
      return new AppComponentImpl(bindings, appDependencies, coreDependencies, dataDependencies);
    }

    /**
     * Each setter passes its argument through Preconditions.checkNotNull before storing it, and returns the builder so
     * calls can be chained.
     */
    public Builder setCoreDependencies(app.di.AppComponent coreComponent) {
      this.coreDependencies = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    public Builder setAppDependencies(CoreComponent coreComponent) {
      this.appDependencies = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    public Builder setDataDependencies(SessionComponent sessionComponent) {
      this.dataDependencies = Preconditions.checkNotNull(sessionComponent);
      return this;
    }
  }

  /**
   * Each instance owns its own cached providers, so two components built from separate builders
   * share no cached instances.
   */
  private static final class AppComponentImpl implements AppComponent {
    private final AppComponentImpl appComponentImpl = this;

    /**
     * Fields typed Factory are uncached pass-through or source providers. Fields typed Provider
     * hold DoubleCheck-wrapped bindings, which return the same instance after their first get.
     */
    private Factory<Context> contextProvider;

    private Factory<SystemSettings> systemSettingsProvider;

    private Factory<PolicyConfig> policyConfigProvider;

    private Factory<BluetoothTetheringManager> sessionManagerProvider;

    private Factory<AppCacheClearer> configSourceProvider;

    private Provider<CacheManager> configProvider;

    private Factory<NougatImsVolteApi> accountProvider;

    private Provider<ImsVolteController> accountTypeProvider;

    private Factory<Api24VolteApiSelector> sessionProvider;

    private Provider<VolteApiSelector> sessionTypeProvider;

    private Factory<ExternalMediaStore> stateSourceProvider;

    private Provider<MediaStorage> stateProvider;

    private Factory<RxConnectivityManager> stateStoreProvider;

    private Factory<WifiTetheringApi24> reportSourceProvider;

    private Provider<TetheringBase> reportProvider;

    private Factory<ConnectivityManagerBase> getConnectivityManagerProvider;

    private Factory<StorageManager2> getWifiManagerProvider;

    private Factory<FileSystem> getStreamFactoryProvider;

    private Factory<StorageLookup> getStorageLookupProvider;

    private Factory<LegacyStorageAccess> eventSourceProvider;

    private Provider<StorageAccess> eventProvider;

    private AppComponentImpl(BindingsModule bindingsModuleParam, CoreComponent appDependenciesParam,
        app.di.AppComponent coreDependenciesParam, SessionComponent dataDependenciesParam) {
      // All provider wiring is done once here; the getters never rebuild it.
      initialize(bindingsModuleParam, appDependenciesParam, coreDependenciesParam, dataDependenciesParam);
    }

    /**
     * Order matters, because each create call captures the current field value it is given, and an
     * unassigned field is still null. For example, assigning sessionProvider before
     * accountTypeProvider would hand the selector factory a null provider.
     */
    private void initialize(final BindingsModule bindingsModuleParam,
        final CoreComponent appDependenciesParam,
        final app.di.AppComponent coreDependenciesParam,
        final SessionComponent dataDependenciesParam) {
      // These two come first because contextProvider feeds five of the source factories below and
      // systemSettingsProvider feeds two.
      this.contextProvider = new ContextProvider(coreDependenciesParam);
      this.systemSettingsProvider = new SystemSettingsProvider(coreDependenciesParam);
      // This raw NougatImsVolteApi source is read only through accountTypeProvider; no getter
      // exposes it.
      this.accountProvider = NougatImsVolteApiFactory.create(contextProvider, systemSettingsProvider);
      // DoubleCheck.provider wraps each interface provider, so that provider is the shared entry for its type;
      // the raw source providers stay unwrapped.
      this.accountTypeProvider = DoubleCheck.provider(AccountProviderFactory.create(bindingsModuleParam, this.accountProvider));
      // Read from the app.di.AppComponent on each get; only the VoLTE selector factory takes it.
      this.policyConfigProvider = new PolicyProvider(coreDependenciesParam);
      // The selector factory is given the cached ImsVolteController provider, not the raw
      // accountProvider, so every lookup it makes sees one shared controller.
      this.sessionProvider = Api24VolteApiSelectorFactory.create(contextProvider, systemSettingsProvider, accountTypeProvider, policyConfigProvider);
      this.sessionTypeProvider = DoubleCheck.provider(SessionProviderFactory.create(bindingsModuleParam, this.sessionProvider));
      // In this graph AppCacheClearer backs CacheManager, and its factory takes only the context.
      this.configSourceProvider = AppCacheClearerFactory.create(contextProvider);
      this.configProvider = DoubleCheck.provider(ConfigProviderFactory.create(bindingsModuleParam, this.configSourceProvider));
      // This and the next three pass-through providers are exactly the inputs of
      // WifiTetheringApi24Factory: two read the app.di.AppComponent and two read the
      // SessionComponent.
      this.getConnectivityManagerProvider = new NetworkProvider(coreDependenciesParam);
      this.sessionManagerProvider = new DeviceInfoProvider(dataDependenciesParam);
      this.stateStoreProvider = new HealthProvider(dataDependenciesParam);
      this.getWifiManagerProvider = new StorageProvider(coreDependenciesParam);
      this.reportSourceProvider = WifiTetheringApi24Factory.create(getConnectivityManagerProvider, sessionManagerProvider, stateStoreProvider, getWifiManagerProvider);
      this.reportProvider = DoubleCheck.provider(ReportProviderFactory.create(bindingsModuleParam, this.reportSourceProvider));
      this.getStorageLookupProvider = new SessionStoreProvider(coreDependenciesParam);
      // ClockProvider is the only provider backed by the CoreComponent; its FileSystem feeds both
      // LegacyStorageAccess and ExternalMediaStore.
      this.getStreamFactoryProvider = new ClockProvider(appDependenciesParam);
      this.eventSourceProvider = LegacyStorageAccessFactory.create(contextProvider, getStorageLookupProvider, getStreamFactoryProvider);
      // Must be assigned before stateSourceProvider, which takes it as an input.
      this.eventProvider = DoubleCheck.provider(EventProviderFactory.create(bindingsModuleParam, this.eventSourceProvider));
      // ExternalMediaStore is given the cached StorageAccess provider, so the media store and
      // getStorageAccess share the same DoubleCheck instance.
      this.stateSourceProvider = ExternalMediaStoreFactory.create(contextProvider, getStreamFactoryProvider, eventProvider);
      this.stateProvider = DoubleCheck.provider(StateProviderFactory.create(bindingsModuleParam, this.stateSourceProvider));
    }

    @Override
    public StorageAccess getStorageAccess() {
      // Worked path: the first call runs EventProviderFactory.get, which asks
      // LegacyStorageAccessFactory for an instance, widens it and null-checks it. DoubleCheck
      // keeps that result, so later calls return it without touching the factory again.
      return eventProvider.get();
    }

    @Override
    public MediaStorage getMediaStorage() {
      // The first call builds through StateProviderFactory; if getStorageAccess has not run yet,
      // resolving the StorageAccess input here may be what fills eventProvider's cache.
      return stateProvider.get();
    }

    @Override
    public TetheringBase getTetheringBase() {
      // Returns the cached TetheringBase, whose source factory was given the connectivity,
      // Bluetooth tethering, RxConnectivityManager and StorageManager2 providers.
      return reportProvider.get();
    }

    @Override
    public VolteApiSelector getVolteApiSelector() {
      // Returns the cached selector; the ImsVolteController it was wired with is cached separately
      // in accountTypeProvider.
      return sessionTypeProvider.get();
    }

    @Override
    public CacheManager getCacheManager() {
      // Returns the cached CacheManager, an AppCacheClearer in this graph.
      return configProvider.get();
    }

    /**
     * Reads the context from the core component on each call; Preconditions.checkNotNullFromComponent checks the returned value.
     */
    private static final class ContextProvider implements Factory<Context> {
      private final app.di.AppComponent coreDependencies;

      ContextProvider(app.di.AppComponent coreDependencies) {
        this.coreDependencies = coreDependencies;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(coreDependencies.getContext());
      }
    }

    /**
     * Like ContextProvider, re-reads getSystemSettings on every get and throws
     * NullPointerException on a null; no value is held here.
     */
    private static final class SystemSettingsProvider implements Factory<SystemSettings> {
      private final app.di.AppComponent coreDependencies;

      SystemSettingsProvider(app.di.AppComponent coreDependencies) {
        this.coreDependencies = coreDependencies;
      }

      @Override
      public SystemSettings get() {
        return Preconditions.checkNotNullFromComponent(coreDependencies.getSystemSettings());
      }
    }

    /**
     * Same pattern for getPolicyConfig. Nothing is cached, so each get reaches the
     * app.di.AppComponent again.
     */
    private static final class PolicyProvider implements Factory<PolicyConfig> {
      private final app.di.AppComponent coreDependencies;

      PolicyProvider(app.di.AppComponent coreDependencies) {
        this.coreDependencies = coreDependencies;
      }

      @Override
      public PolicyConfig get() {
        return Preconditions.checkNotNullFromComponent(coreDependencies.getPolicyConfig());
      }
    }

    /**
     * Forwards sessionManager from the SessionComponent; the null check is its only logic.
     */
    private static final class DeviceInfoProvider implements Factory<BluetoothTetheringManager> {
      private final SessionComponent dataDependencies;

      DeviceInfoProvider(SessionComponent dataDependencies) {
        this.dataDependencies = dataDependencies;
      }

      @Override
      public BluetoothTetheringManager get() {
        return Preconditions.checkNotNullFromComponent(dataDependencies.sessionManager());
      }
    }

    /**
     * Forwards stateStore from the SessionComponent on each call, with a null check.
     */
    private static final class HealthProvider implements Factory<RxConnectivityManager> {
      private final SessionComponent dataDependencies;

      HealthProvider(SessionComponent dataDependencies) {
        this.dataDependencies = dataDependencies;
      }

      @Override
      public RxConnectivityManager get() {
        return Preconditions.checkNotNullFromComponent(dataDependencies.stateStore());
      }
    }

    /**
     * Forwards getConnectivityManager from the app.di.AppComponent, which only the tethering
     * factory uses.
     */
    private static final class NetworkProvider implements Factory<ConnectivityManagerBase> {
      private final app.di.AppComponent coreDependencies;

      NetworkProvider(app.di.AppComponent coreDependencies) {
        this.coreDependencies = coreDependencies;
      }

      @Override
      public ConnectivityManagerBase get() {
        return Preconditions.checkNotNullFromComponent(coreDependencies.getConnectivityManager());
      }
    }

    /**
     * Forwards getWifiManager, whose StorageManager2 result is this provider's value type.
     */
    private static final class StorageProvider implements Factory<StorageManager2> {
      private final app.di.AppComponent coreDependencies;

      StorageProvider(app.di.AppComponent coreDependencies) {
        this.coreDependencies = coreDependencies;
      }

      @Override
      public StorageManager2 get() {
        return Preconditions.checkNotNullFromComponent(coreDependencies.getWifiManager());
      }
    }

    /**
     * The only nested provider backed by the CoreComponent; forwards getStreamFactory.
     */
    private static final class ClockProvider implements Factory<FileSystem> {
      private final CoreComponent appDependencies;

      ClockProvider(CoreComponent appDependencies) {
        this.appDependencies = appDependencies;
      }

      @Override
      public FileSystem get() {
        return Preconditions.checkNotNullFromComponent(appDependencies.getStreamFactory());
      }
    }

    /**
     * Forwards getStorageLookup from the app.di.AppComponent; only LegacyStorageAccessFactory
     * takes it.
     */
    private static final class SessionStoreProvider implements Factory<StorageLookup> {
      private final app.di.AppComponent coreDependencies;

      SessionStoreProvider(app.di.AppComponent coreDependencies) {
        this.coreDependencies = coreDependencies;
      }

      @Override
      public StorageLookup get() {
        return Preconditions.checkNotNullFromComponent(coreDependencies.getStorageLookup());
      }
    }
  }
}
