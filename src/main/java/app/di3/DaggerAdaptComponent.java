/*
 * Dagger component implementation that assembles an AdaptComponent from two core components
 * supplied through Builder. Values owned by the first CoreComponent are fetched from it again on
 * each pass-through getter call. Connectivity, notifications, usage and storage stats, network
 * policy, storage lookup, toasts, kernel info, settings intents and the StorageManager2 returned
 * by getWifiManager are built from factories wrapped in DoubleCheck. That wrapping means each is
 * obtained on its first request and then reused for the life of that component instance. Most of
 * those factories take the Context read from the first CoreComponent.
 */
package app.di3;

import android.content.Context;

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


import app.di.CoreComponent;

import images.ImageLoader;

import app.settings.intents.PowerUsageActivityProvider;
import app.settings.intents.SettingsIntentSource;

import app.kernel.KernelInfoProvider;
import app.kernel.UnameInfoFactory;

import location.GpsController;

import app.di.context.NfcController;

import app.notification.Api28NotificationController;
import app.notification.Api28NotificationControllerFactory;
import app.notification.NotificationController;

import app.singleton.PolicyConfig;

import providers.DeviceManager;

import root.RootUtils;

import app.services.DeviceDetector;
import app.services.ProcessKiller;

import app.usage.Api26StorageStatsManager;
import app.usage.Api26StorageStatsManagerFactory;
import app.usage.Api29UsageStatsManager;
import app.usage.Api29UsageStatsManagerFactory;
import app.usage.StorageStatsManagerBase;
import app.usage.UsageStatsManagerBase;

import app.storage.ExternalStorageFinder;
import app.storage.FileShareHelper;

import app.store.CacheStore;
import app.store.StorageManager2;
import app.store.CacheStoreProvider;

import toast.ToastMakerFactory;
import toast.ToastMaker;

import app.storage2.StorageLookup;
import app.storage2.StorageVolumeLookup;
import app.storage2.StorageVolumeLookupFactory;

public final class DaggerAdaptComponent {
  /**
   * Returns a new Builder on each call, and nothing is shared between builders.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Holds the first CoreComponent for the pass-through getters and provider fields for each
   * binding. The Factory fields are the unscoped creators, and the Provider fields next to them
   * are their DoubleCheck-wrapped forms, which the getters use.
   */
  private static final class ComponentImpl implements AdaptComponent {
    private final CoreComponent dependencies;

    private final ComponentImpl self = this;

    private Provider<SettingsIntentSource> intentSourceProvider;

    /**
     * Reads the Context from the core component on each get(), and serves as the input to most
     * factories below.
     */
    private Factory<Context> contextProvider;

    private Factory<CacheStore> storeProvider;

    private Provider<StorageManager2> storeProvider2;

    private Factory<Api24ConnectivityManager> apiManagerProvider;

    private Provider<ConnectivityManagerBase> connectivityProvider;

    private Factory<SystemSettings> settingsProvider;

    private Factory<Api28NotificationController> settingsHolderProvider;

    private Provider<NotificationController> settingsProviderOut;

    private Factory<NougatNetworkPolicyManager> networkManagerProvider;

    private Provider<NetworkPolicyController> networkProvider;

    private Factory<Api29UsageStatsManager> managerProvider;

    private Provider<UsageStatsManagerBase> managerProvider2;

    private Factory<Api26StorageStatsManager> managerProvider3;

    private Provider<StorageStatsManagerBase> managerProvider4;

    private Provider<KernelInfoProvider> kernelInfoProvider;

    private Factory<ToastMaker> toastMakerProvider;

    private Provider<ToastMaker> scopedToastMakerProvider;

    private Factory<StorageVolumeLookup> scanProvider;

    private Provider<StorageLookup> scanProviderOut;

    /**
     * Every provider field is assigned in initialize. It has to run before any getter, because the
     * getters dereference those fields without null checks.
     */
    private ComponentImpl(CoreComponent dependenciesParam,
        di.core.CoreComponent dependenciesParam2) {
      this.dependencies = dependenciesParam;

      initialize(dependenciesParam, dependenciesParam2);

    }

    private void initialize(final CoreComponent dependenciesParam,
        final di.core.CoreComponent dependenciesParam2) {
      // Each DoubleCheck.provider wrapper is applied once here, so repeated getter calls go through that same
      // wrapper.
      this.intentSourceProvider = DoubleCheck.provider((Provider) PowerUsageActivityProvider.getInstance());
      // contextProvider is assigned before every factory that takes it, because create(...)
      // receives the field's current value; assigning it later would hand those factories null.
      this.contextProvider = new ContextProvider(dependenciesParam);
      this.storeProvider = CacheStoreProvider.create(contextProvider);
      // The raw (Provider) casts let the wrapped factory be stored under the field's declared
      // type, for example Provider<ConnectivityManagerBase> from
      // Factory<Api24ConnectivityManager>.
      this.storeProvider2 = DoubleCheck.provider((Provider) storeProvider);
      this.apiManagerProvider = Api24ConnectivityManagerFactory.create(contextProvider);
      this.connectivityProvider = DoubleCheck.provider((Provider) apiManagerProvider);
      this.settingsProvider = new SystemSettingsProvider(dependenciesParam);
      // settingsProvider has to be set before this factory, which consumes it together with the
      // Context.
      this.settingsHolderProvider = Api28NotificationControllerFactory.create(contextProvider, settingsProvider);
      this.settingsProviderOut = DoubleCheck.provider((Provider) settingsHolderProvider);
      this.networkManagerProvider = NougatNetworkPolicyManagerFactory.create(contextProvider);
      this.networkProvider = DoubleCheck.provider((Provider) networkManagerProvider);
      this.managerProvider = Api29UsageStatsManagerFactory.of(contextProvider);
      this.managerProvider2 = DoubleCheck.provider((Provider) managerProvider);
      this.managerProvider3 = Api26StorageStatsManagerFactory.of(contextProvider);
      this.managerProvider4 = DoubleCheck.provider((Provider) managerProvider3);
      // UnameInfoFactory.create() takes no inputs, so this line does not depend on the earlier
      // assignments.
      this.kernelInfoProvider = DoubleCheck.provider((Provider) UnameInfoFactory.create());
      this.toastMakerProvider = ToastMakerFactory.create(contextProvider);
      // No cast is needed here, because Factory<ToastMaker> already fits Provider<ToastMaker>.
      this.scopedToastMakerProvider = DoubleCheck.provider(toastMakerProvider);
      this.scanProvider = StorageVolumeLookupFactory.create(contextProvider);
      this.scanProviderOut = DoubleCheck.provider((Provider) scanProvider);
    }

    @Override
    public Context getContext() {
      // Values passed through from CoreComponent go through Preconditions.checkNotNullFromComponent before being returned.
      return Preconditions.checkNotNullFromComponent(dependencies.getContext());
    }

    @Override
    public DeviceDetector getDeviceDetector() {
      // Not cached here, so each call asks the core component again.
      return Preconditions.checkNotNullFromComponent(dependencies.getDeviceDetector());
    }

    @Override
    public ImageLoader getImageLoader() {
      return Preconditions.checkNotNullFromComponent(dependencies.getImageLoader());
    }

    @Override
    public DeviceManager getDeviceManager() {
      return Preconditions.checkNotNullFromComponent(dependencies.getDeviceManager());
    }

    @Override
    public SystemSettings getSystemSettings() {
      // Reads the core component directly, apart from settingsProvider, which only feeds the
      // notification controller.
      return Preconditions.checkNotNullFromComponent(dependencies.getSystemSettings());
    }

    @Override
    public ProcessKiller getProcessKiller() {
      return Preconditions.checkNotNullFromComponent(dependencies.getProcessKiller());
    }

    @Override
    public GpsController getGpsController() {
      return Preconditions.checkNotNullFromComponent(dependencies.getGpsController());
    }

    @Override
    public ExternalStorageFinder getExternalStorageFinder() {
      return Preconditions.checkNotNullFromComponent(dependencies.getExternalStorageFinder());
    }

    @Override
    public NfcController getNfcController() {
      return Preconditions.checkNotNullFromComponent(dependencies.getNfcController());
    }

    @Override
    public BluetoothManagerWrapper getBluetoothManager() {
      return Preconditions.checkNotNullFromComponent(dependencies.getBluetoothManager());
    }

    @Override
    public FileShareHelper getFileShareHelper() {
      return Preconditions.checkNotNullFromComponent(dependencies.getFileShareHelper());
    }

    /**
     * ToastMaker is served by the scoped ToastMakerFactory binding.
     */
    @Override
    public ToastMaker getToastMaker() {
      return scopedToastMakerProvider.get();
    }

    @Override
    public NetworkPolicyController getNetworkPolicyController() {
      // The first call builds the NougatNetworkPolicyManager from the Context, and later calls
      // return that same object.
      return networkProvider.get();
    }

    @Override
    public RootUtils getRootUtils() {
      return Preconditions.checkNotNullFromComponent(dependencies.getRootUtils());
    }

    @Override
    public PolicyConfig getPolicyConfig() {
      return Preconditions.checkNotNullFromComponent(dependencies.getPolicyConfig());
    }

    @Override
    public StorageStatsManagerBase getStorageStatsManager() {
      return managerProvider4.get();
    }

    @Override
    public UsageStatsManagerBase getUsageStatsManager() {
      return managerProvider2.get();
    }

    @Override
    public SettingsIntentSource getSettingsIntentSource() {
      return intentSourceProvider.get();
    }

    @Override
    public ConnectivityManagerBase getConnectivityManager() {
      // Getters for the scoped bindings return provider.get() directly, with no null check, unlike
      // the pass-through getters above.
      return connectivityProvider.get();
    }

    @Override
    public StorageLookup getStorageLookup() {
      return scanProviderOut.get();
    }

    @Override
    public StorageManager2 getWifiManager() {
      // Returns the StorageManager2 binding, built by CacheStoreProvider from the Context and held
      // once per component.
      return storeProvider2.get();
    }

    @Override
    public NotificationController getNotificationController() {
      // Built from both the Context and the SystemSettings taken from the core component.
      return settingsProviderOut.get();
    }

    @Override
    public KernelInfoProvider getKernelInfoProvider() {
      return kernelInfoProvider.get();
    }

    /**
     * Exposes the core component's SystemSettings as a Factory. Each get() asks the component
     * again and fails if it returns null.
     */
    private static final class SystemSettingsProvider implements Factory<SystemSettings> {
      private final CoreComponent dependencies;

      SystemSettingsProvider(CoreComponent dependencies) {
        this.dependencies = dependencies;
      }

      @Override
      public SystemSettings get() {
        return Preconditions.checkNotNullFromComponent(dependencies.getSystemSettings());
      }
    }

    /**
     * Same pattern as SystemSettingsProvider, here for the Context. Being static nested, it holds
     * only the core component and not the enclosing ComponentImpl.
     */
    private static final class ContextProvider implements Factory<Context> {
      private final CoreComponent dependencies;

      ContextProvider(CoreComponent dependencies) {
        this.dependencies = dependencies;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(dependencies.getContext());
      }
    }
  }

  /**
   * Both setters must be called before build, which checks each with Preconditions.checkBuilderRequirement.
   */
  public static final class Builder {
    /**
     * Fully qualified because the simple name CoreComponent already refers to app.di.CoreComponent
     * in this file.
     */
    private di.core.CoreComponent networkSettings;

    private CoreComponent dependencies;

    private Builder() {
    }

    public Builder dependencies(CoreComponent dependencies) {
      // The argument is passed through Preconditions.checkNotNull before being stored.
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    public Builder networkSettings(di.core.CoreComponent networkSettings) {
      // As with dependencies(), a null argument fails here immediately instead of at build().
      this.networkSettings = Preconditions.checkNotNull(networkSettings);
      return this;
    }

    public AdaptComponent build() {
      // A missing value stops construction here, before any provider is created.
      Preconditions.checkBuilderRequirement(dependencies, CoreComponent.class);
      Preconditions.checkBuilderRequirement(networkSettings, di.core.CoreComponent.class);
      // Each build() call creates a separate ComponentImpl, so scoped instances are not shared
      // between components.
      return new ComponentImpl(dependencies, networkSettings);
    }
  }
}
