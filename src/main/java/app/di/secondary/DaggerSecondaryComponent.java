/*
 * Assembles the secondary object graph, wired the same way as the primary one but with
 * PackageCacheClearer backing CacheManager and with its own module and provider factories. The
 * Builder collects a CoreComponent, an app.di.AppComponent and a SessionComponent, and build hands
 * them to SecondaryComponentImpl. Its initialize assigns providers in dependency order: nested
 * Factory classes re-read and null-check each outside value on every get, and six interface
 * bindings are cached with DoubleCheck.provider. The five getters read only those cached
 * providers.
 */
package app.di.secondary;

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
import app.storage4.CacheManager;
import app.storage4.ExternalMediaStore;
import app.storage4.ExternalMediaStoreFactory;
import app.storage4.LegacyStorageAccess;
import app.storage4.LegacyStorageAccessFactory;
import app.storage4.MediaStorage;
import app.storage4.PackageCacheClearer;
import app.storage4.PackageCacheClearerFactory;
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

import app.di.AppComponent;

public final class DaggerSecondaryComponent {
  /**
   * Each call returns a new Builder with no dependency set.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    /**
     * Only build assigns this field; when it is null, a new SecondaryBindingsModule is created,
     * and a later build on the same Builder keeps that module.
     */
    private SecondaryBindingsModule bindings;

    /**
     * Set by setCoreDependencies. The app.di.AppComponent here supplies the context,
     * SystemSettings, PolicyConfig, ConnectivityManagerBase, StorageManager2 and StorageLookup.
     */
    private AppComponent coreDependencies;

    /**
     * Set by setAppDependencies. Only getStreamFactory is read from this CoreComponent, through
     * ClockProvider.
     */
    private CoreComponent appDependencies;

    /**
     * Set by setDataDependencies. Provides the BluetoothTetheringManager and RxConnectivityManager
     * for the tethering factory.
     */
    private SessionComponent dataDependencies;

    /**
     * Private constructor, so instances come only from builder.
     */
    private Builder() {
    }

    /**
     * All three dependencies must be set before build, or Preconditions.checkBuilderRequirement rejects the first missing one; the
     * bindings module defaults to a new instance.
     */
    public SecondaryComponent build() {
      // SecondaryBindingsModule has no fields, so a default instance is enough.
      if (bindings == null) {
        this.bindings = new SecondaryBindingsModule();
      }
      // The checks run CoreComponent, then AppComponent, then SessionComponent. Example: a Builder
      // with only setDataDependencies called fails at this first check with IllegalStateException
      // naming CoreComponent, and the impl is never constructed.
      Preconditions.checkBuilderRequirement(appDependencies, CoreComponent.class);
      Preconditions.checkBuilderRequirement(coreDependencies, AppComponent.class);
      Preconditions.checkBuilderRequirement(dataDependencies, SessionComponent.class);
      // The CoreComponent is passed before the AppComponent to match the SecondaryComponentImpl
      // constructor signature.
      return new SecondaryComponentImpl(bindings, appDependencies, coreDependencies, dataDependencies);
    }

    /**
     * The setter passes its argument through Preconditions.checkNotNull before storing it, and returns the builder for
     * chaining.
     */
    public Builder setCoreDependencies(AppComponent coreComponent) {
      this.coreDependencies = Preconditions.checkNotNull(coreComponent);
      return this;
    }

    /**
     * Like the setter above, null-checks and stores the CoreComponent, then returns the builder.
     */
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
   * Each instance holds its own DoubleCheck caches, so separately built secondary components never
   * share cached bindings.
   */
  private static final class SecondaryComponentImpl implements SecondaryComponent {
    private final SecondaryComponentImpl secondaryComponentImpl = this;

    /**
     * Factory-typed fields call through on every get without caching; Provider-typed fields are
     * DoubleCheck wrappers that keep the first result.
     */
    private Factory<SystemSettings> systemSettingsProvider;

    private Factory<PolicyConfig> policyConfigProvider;

    private Factory<Context> contextProvider;

    private Factory<BluetoothTetheringManager> sessionManagerProvider;

    private Factory<PackageCacheClearer> configSourceProvider;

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

    private SecondaryComponentImpl(SecondaryBindingsModule bindingsModuleParam,
        CoreComponent appDependenciesParam, AppComponent coreDependenciesParam,
        SessionComponent dataDependenciesParam) {
      // Wiring happens once at construction; the getters only read the finished fields.
      initialize(bindingsModuleParam, appDependenciesParam, coreDependenciesParam, dataDependenciesParam);
    }

    /**
     * Each create call captures the field values as they are at that moment, so order matters. For
     * example, if stateSourceProvider were created before eventProvider, ExternalMediaStoreFactory
     * would receive null for its StorageAccess input.
     */
    private void initialize(final SecondaryBindingsModule bindingsModuleParam,
        final CoreComponent appDependenciesParam, final AppComponent coreDependenciesParam,
        final SessionComponent dataDependenciesParam) {
      // SystemSettings and Context come first; the VoLTE factories need both, and contextProvider
      // also feeds the cache, storage and media sources.
      this.systemSettingsProvider = new SystemSettingsProvider(coreDependenciesParam);
      this.contextProvider = new ContextProvider(coreDependenciesParam);
      // The raw NougatImsVolteApi source; no getter exposes it, and it is reached only through
      // accountTypeProvider.
      this.accountProvider = NougatImsVolteApiFactory.create(contextProvider, systemSettingsProvider);
      // Wrapping with DoubleCheck.provider makes this the shared controller provider that the session selector
      // below takes.
      this.accountTypeProvider = DoubleCheck.provider(SecondaryAccountProviderFactory.create(bindingsModuleParam, this.accountProvider));
      // PolicyConfig is re-read from the AppComponent on each get; only the selector factory uses
      // it.
      this.policyConfigProvider = new PolicyProvider(coreDependenciesParam);
      // The selector factory receives the cached controller provider, so it is tied to the one
      // ImsVolteController this component holds.
      this.sessionProvider = Api24VolteApiSelectorFactory.create(contextProvider, systemSettingsProvider, accountTypeProvider, policyConfigProvider);
      this.sessionTypeProvider = DoubleCheck.provider(SecondarySessionProviderFactory.create(bindingsModuleParam, this.sessionProvider));
      // Unlike the primary graph, PackageCacheClearer backs CacheManager here; its factory takes
      // only the context.
      this.configSourceProvider = PackageCacheClearerFactory.create(contextProvider);
      this.configProvider = DoubleCheck.provider(SecondaryConfigProviderFactory.create(bindingsModuleParam, this.configSourceProvider));
      // These four pass-through providers are the full input set of WifiTetheringApi24Factory,
      // split between the AppComponent and the SessionComponent.
      this.getConnectivityManagerProvider = new NetworkProvider(coreDependenciesParam);
      this.sessionManagerProvider = new DeviceInfoProvider(dataDependenciesParam);
      this.stateStoreProvider = new HealthProvider(dataDependenciesParam);
      this.getWifiManagerProvider = new StorageProvider(coreDependenciesParam);
      this.reportSourceProvider = WifiTetheringApi24Factory.create(getConnectivityManagerProvider, sessionManagerProvider, stateStoreProvider, getWifiManagerProvider);
      this.reportProvider = DoubleCheck.provider(SecondaryReportProviderFactory.create(bindingsModuleParam, this.reportSourceProvider));
      this.getStorageLookupProvider = new SessionStoreProvider(coreDependenciesParam);
      // The CoreComponent's only role in this graph is this FileSystem, which LegacyStorageAccess
      // and ExternalMediaStore both take.
      this.getStreamFactoryProvider = new ClockProvider(appDependenciesParam);
      this.eventSourceProvider = LegacyStorageAccessFactory.create(contextProvider, getStorageLookupProvider, getStreamFactoryProvider);
      // Assigned before stateSourceProvider because ExternalMediaStoreFactory takes this cached
      // provider.
      this.eventProvider = DoubleCheck.provider(SecondaryEventProviderFactory.create(bindingsModuleParam, this.eventSourceProvider));
      // Shares the cached StorageAccess provider, so the media store and getStorageAccess see the
      // same StorageAccess instance.
      this.stateSourceProvider = ExternalMediaStoreFactory.create(contextProvider, getStreamFactoryProvider, eventProvider);
      this.stateProvider = DoubleCheck.provider(SecondaryStateProviderFactory.create(bindingsModuleParam, this.stateSourceProvider));
    }

    @Override
    public StorageAccess getStorageAccess() {
      // The first call runs SecondaryEventProviderFactory.get, builds and widens a
      // LegacyStorageAccess, and DoubleCheck stores it; every later call returns that stored
      // object.
      return eventProvider.get();
    }

    @Override
    public MediaStorage getMediaStorage() {
      // If getStorageAccess has not run yet, building the media store here may be what first fills
      // eventProvider's cache.
      return stateProvider.get();
    }

    @Override
    public TetheringBase getTetheringBase() {
      // Returns the cached TetheringBase; its source factory was wired with the four pass-through
      // providers above.
      return reportProvider.get();
    }

    @Override
    public VolteApiSelector getVolteApiSelector() {
      // Returns the cached selector; the ImsVolteController it was wired with lives in
      // accountTypeProvider.
      return sessionTypeProvider.get();
    }

    @Override
    public CacheManager getCacheManager() {
      // Returns the cached CacheManager, a PackageCacheClearer in this graph.
      return configProvider.get();
    }

    /**
     * Reads the context from the core component on each call; Preconditions.checkNotNullFromComponent checks the returned value.
     */
    private static final class ContextProvider implements Factory<Context> {
      private final AppComponent coreDependencies;

      ContextProvider(AppComponent coreDependencies) {
        this.coreDependencies = coreDependencies;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(coreDependencies.getContext());
      }
    }

    /**
     * Like ContextProvider, forwards getSystemSettings on every get and throws
     * NullPointerException on null.
     */
    private static final class SystemSettingsProvider implements Factory<SystemSettings> {
      private final AppComponent coreDependencies;

      SystemSettingsProvider(AppComponent coreDependencies) {
        this.coreDependencies = coreDependencies;
      }

      @Override
      public SystemSettings get() {
        return Preconditions.checkNotNullFromComponent(coreDependencies.getSystemSettings());
      }
    }

    /**
     * Forwards getPolicyConfig without caching, so every get reaches the AppComponent.
     */
    private static final class PolicyProvider implements Factory<PolicyConfig> {
      private final AppComponent coreDependencies;

      PolicyProvider(AppComponent coreDependencies) {
        this.coreDependencies = coreDependencies;
      }

      @Override
      public PolicyConfig get() {
        return Preconditions.checkNotNullFromComponent(coreDependencies.getPolicyConfig());
      }
    }

    /**
     * Forwards sessionManager from the SessionComponent, with a null check.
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
     * Forwards stateStore from the SessionComponent, with a null check.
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
     * Forwards getConnectivityManager; only the tethering factory takes this provider.
     */
    private static final class NetworkProvider implements Factory<ConnectivityManagerBase> {
      private final AppComponent coreDependencies;

      NetworkProvider(AppComponent coreDependencies) {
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
      private final AppComponent coreDependencies;

      StorageProvider(AppComponent coreDependencies) {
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
     * Forwards getStorageLookup; only LegacyStorageAccessFactory consumes it.
     */
    private static final class SessionStoreProvider implements Factory<StorageLookup> {
      private final AppComponent coreDependencies;

      SessionStoreProvider(AppComponent coreDependencies) {
        this.coreDependencies = coreDependencies;
      }

      @Override
      public StorageLookup get() {
        return Preconditions.checkNotNullFromComponent(coreDependencies.getStorageLookup());
      }
    }
  }
}
