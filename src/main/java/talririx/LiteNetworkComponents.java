/*
 * Builds a lighter graph that exposes AppComponent's getters, backed by Api28 notification and
 * usage-stats classes, a PowerUsageActivityProvider intent source and kernel info from
 * UnameInfoFactory. Builder.build requires both the app component and the device module, then
 * initialize wires each provider once. Getters that forward to appComponent ask it again on every
 * call and throw NullPointerException on null. Getters backed by DoubleCheck build their object on
 * the first call and return that same instance afterwards.
 */
package talririx;

import android.content.Context;

import bluetooth.BluetoothManagerWrapper;

import com.valsaro.pr.adapt.android.net.Api24ConnectivityManager;
import com.valsaro.pr.adapt.android.net.Api24ConnectivityManagerFactory;
import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;
import com.valsaro.pr.adapt.android.net.NetworkPolicyController;
import com.valsaro.pr.adapt.android.net.NougatNetworkPolicyManager;
import com.valsaro.pr.adapt.android.net.NougatNetworkPolicyManagerFactory;
import com.valsaro.pr.adapt.android.settings.SystemSettings;

import app.di.CoreComponent;


import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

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

import app.storage.ExternalStorageFinder;
import app.storage.FileShareHelper;

import app.store.RemoteStore;
import app.store.RemoteStoreProvider;
import app.store.StorageManager2;

import toast.ToastMaker;
import toast.ToastMakerFactory;

import app.usage.Api26StorageStatsManager;
import app.usage.Api26StorageStatsManagerFactory;
import app.usage.Api28UsageStatsManager;
import app.usage.Api28UsageStatsManagerFactory;
import app.usage.StorageStatsManagerBase;
import app.usage.UsageStatsManagerBase;

import app.storage2.StorageLookup;
import app.storage2.StorageVolumeLookup;
import app.storage2.StorageVolumeLookupFactory;

/**
 * Silences the warnings raised by the raw Provider casts that let concrete factories fill fields
 * typed to base interfaces.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class LiteNetworkComponents {
  // Returns a new Builder each time; appComponent and deviceModule must both be set before build.
  public static Builder builder() {
    return new Builder();
  }

  // Setters throw at once on null, and a repeated setter call overwrites the earlier value.
  public static final class Builder {
    private CoreComponent appComponent;

    private di.core.CoreComponent deviceModule;

    private Builder() {
    }

    public Builder deviceModule(di.core.CoreComponent deviceModule) {
      this.deviceModule = Preconditions.checkNotNull(deviceModule);
      return this;
    }

    public Builder appComponent(CoreComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * appComponent is checked before deviceModule, so if neither was set the IllegalStateException
     * names app.di.CoreComponent.
     */
    public LiteNetworkComponent build() {
      Preconditions.checkBuilderRequirement(appComponent, CoreComponent.class);
      Preconditions.checkBuilderRequirement(deviceModule, di.core.CoreComponent.class);
      return new LiteNetworkComponentImpl(appComponent, deviceModule);
    }
  }

  // State is only the provider fields set in initialize plus appComponent for the pass-through
  // getters.
  private static final class LiteNetworkComponentImpl implements LiteNetworkComponent {
    private final LiteNetworkComponentImpl liteNetworkComponentImpl = this;

    /**
     * Unscoped: every get calls appComponent.getContext() again, and each platform factory reads
     * it when it first builds its object.
     */
    private Factory<Context> contextProvider;

    private Factory<RemoteStore> remoteStoreProvider;

    private Factory<Api24ConnectivityManager> getConnectivityManagerProvider;

    private Provider<ConnectivityManagerBase> providesSystemNetworkApiProvider;

    private Factory<Api28UsageStatsManager> getUsageStatsManagerProvider;

    private Provider<UsageStatsManagerBase> providesSysUsageStatsApiProvider;

    private Factory<Api26StorageStatsManager> getUsageStatsManagerProvider2;

    private Provider<StorageStatsManagerBase> providesStorageStatsApiProvider;

    private Factory<ToastMaker> providesToastMakerBaseProvider;

    private Factory<Api28NotificationController> getNotificationStreamProvider;

    private Provider<ToastMaker> providesSysToastMakerProvider;

    private Provider<NotificationController> providesSysNotificationStreamProvider;

    private Provider<SettingsIntentSource> providesSettingsIntentSourceProvider;

    private Factory<NougatNetworkPolicyManager> getNougatNetworkPolicyManagerProvider;

    private Provider<NetworkPolicyController> providesNougatNetworkPolicyManagerProvider;

    private Factory<StorageVolumeLookup> getStorageVolumeLookupProvider;

    private Provider<StorageLookup> providesStorageLookupProvider;

    private Provider<StorageManager2> getStorageManager2Provider;

    private Factory<SystemSettings> providesSystemSettingsProvider;

    /**
     * Cached kernel info; its factory takes no inputs, unlike the other scoped objects here.
     */
    private Provider<KernelInfoProvider> providesSysKernelInfoProvider;

    /**
     * Used by the pass-through getters, which query it on each call rather than caching.
     */
    private final CoreComponent appComponent;

    /**
     * Reached only through Builder.build, so both arguments have already been checked for null.
     */
    private LiteNetworkComponentImpl(CoreComponent appComponent, di.core.CoreComponent deviceModule) {
      this.appComponent = appComponent;

      initialize(appComponent, deviceModule);

    }

    /**
     * Assigns each provider field once; contextProvider and providesSystemSettingsProvider must be
     * set before the factories that are given them, because create stores the field's value at
     * that moment.
     */
    private void initialize(final CoreComponent appComponent,
        final di.core.CoreComponent deviceModule) {
      // Intent source instance is scoped, so every getSettingsIntentSource call returns the same one.
      this.providesSettingsIntentSourceProvider = DoubleCheck.provider((Provider) PowerUsageActivityProvider.getInstance());

      this.contextProvider = new ContextProvider(appComponent);

      this.remoteStoreProvider = RemoteStoreProvider.create(this.contextProvider);

      // Scoped: the first getWifiManager call builds the object through RemoteStoreProvider, and
      // later calls return that same instance.
      this.getStorageManager2Provider = DoubleCheck.provider((Provider) this.remoteStoreProvider);

      this.getConnectivityManagerProvider = Api24ConnectivityManagerFactory.create(this.contextProvider);

      this.providesSystemNetworkApiProvider = DoubleCheck.provider((Provider) this.getConnectivityManagerProvider);

      this.providesSystemSettingsProvider = new SystemSettingsProvider(appComponent);

      // The Api28 controller needs both the context and system settings; the scoped wrapper below
      // builds it only on the first getNotificationController call.
      this.getNotificationStreamProvider = Api28NotificationControllerFactory.create(this.contextProvider, this.providesSystemSettingsProvider);

      this.providesSysNotificationStreamProvider = DoubleCheck.provider((Provider) this.getNotificationStreamProvider);

      this.getNougatNetworkPolicyManagerProvider = NougatNetworkPolicyManagerFactory.create(this.contextProvider);

      this.providesNougatNetworkPolicyManagerProvider = DoubleCheck.provider((Provider) this.getNougatNetworkPolicyManagerProvider);

      // Usage stats come from the Api28 implementation, built from the context once and then
      // cached.
      this.getUsageStatsManagerProvider = Api28UsageStatsManagerFactory.of(this.contextProvider);

      this.providesSysUsageStatsApiProvider = DoubleCheck.provider((Provider) this.getUsageStatsManagerProvider);

      this.getUsageStatsManagerProvider2 = Api26StorageStatsManagerFactory.of(this.contextProvider);

      this.providesStorageStatsApiProvider = DoubleCheck.provider((Provider) this.getUsageStatsManagerProvider2);

      // UnameInfoFactory.create() takes no providers, so this step depends on no earlier
      // assignment.
      this.providesSysKernelInfoProvider = DoubleCheck.provider((Provider) UnameInfoFactory.create());

      this.providesToastMakerBaseProvider = ToastMakerFactory.create(this.contextProvider);

      // No cast is needed because the base factory is already typed ToastMaker.
      this.providesSysToastMakerProvider = DoubleCheck.provider(this.providesToastMakerBaseProvider);

      this.getStorageVolumeLookupProvider = StorageVolumeLookupFactory.create(this.contextProvider);

      this.providesStorageLookupProvider = DoubleCheck.provider((Provider) this.getStorageVolumeLookupProvider);
    }

    /**
     * No caching: two calls mean two calls to appComponent.getContext(), and a null result throws
     * NullPointerException instead of being returned.
     */
    @Override
    public Context getContext() {
      return Preconditions.checkNotNullFromComponent(appComponent.getContext());
    }

    @Override
    public DeviceDetector getDeviceDetector() {
      return Preconditions.checkNotNullFromComponent(appComponent.getDeviceDetector());
    }

    @Override
    public ImageLoader getImageLoader() {
      return Preconditions.checkNotNullFromComponent(appComponent.getImageLoader());
    }

    @Override
    public DeviceManager getDeviceManager() {
      return Preconditions.checkNotNullFromComponent(appComponent.getDeviceManager());
    }

    @Override
    public SystemSettings getSystemSettings() {
      return Preconditions.checkNotNullFromComponent(appComponent.getSystemSettings());
    }

    @Override
    public ProcessKiller getProcessKiller() {
      return Preconditions.checkNotNullFromComponent(appComponent.getProcessKiller());
    }

    @Override
    public GpsController getGpsController() {
      return Preconditions.checkNotNullFromComponent(appComponent.getGpsController());
    }

    @Override
    public ExternalStorageFinder getExternalStorageFinder() {
      return Preconditions.checkNotNullFromComponent(appComponent.getExternalStorageFinder());
    }

    @Override
    public NfcController getNfcController() {
      return Preconditions.checkNotNullFromComponent(appComponent.getNfcController());
    }

    @Override
    public BluetoothManagerWrapper getBluetoothManager() {
      return Preconditions.checkNotNullFromComponent(appComponent.getBluetoothManager());
    }

    @Override
    public FileShareHelper getFileShareHelper() {
      return Preconditions.checkNotNullFromComponent(appComponent.getFileShareHelper());
    }

    /**
     * The first call builds the ToastMaker with the context; any later call returns that same
     * object.
     */
    @Override
    public ToastMaker getToastMaker() {
      return providesSysToastMakerProvider.get();
    }

    @Override
    public NetworkPolicyController getNetworkPolicyController() {
      return providesNougatNetworkPolicyManagerProvider.get();
    }

    @Override
    public RootUtils getRootUtils() {
      return Preconditions.checkNotNullFromComponent(appComponent.getRootUtils());
    }

    @Override
    public PolicyConfig getPolicyConfig() {
      return Preconditions.checkNotNullFromComponent(appComponent.getPolicyConfig());
    }

    @Override
    public StorageStatsManagerBase getStorageStatsManager() {
      return providesStorageStatsApiProvider.get();
    }

    @Override
    public UsageStatsManagerBase getUsageStatsManager() {
      return providesSysUsageStatsApiProvider.get();
    }

    @Override
    public SettingsIntentSource getSettingsIntentSource() {
      return providesSettingsIntentSourceProvider.get();
    }

    @Override
    public ConnectivityManagerBase getConnectivityManager() {
      return providesSystemNetworkApiProvider.get();
    }

    @Override
    public StorageLookup getStorageLookup() {
      return providesStorageLookupProvider.get();
    }

    /**
     * Returns the StorageManager2 built through RemoteStoreProvider on the first call.
     */
    @Override
    public StorageManager2 getWifiManager() {
      return getStorageManager2Provider.get();
    }

    @Override
    public NotificationController getNotificationController() {
      return providesSysNotificationStreamProvider.get();
    }

    @Override
    public KernelInfoProvider getKernelInfoProvider() {
      return providesSysKernelInfoProvider.get();
    }

    /**
     * Unscoped adapter: each get reads appComponent.getSystemSettings() again and rejects null.
     */
    private static final class SystemSettingsProvider implements Factory<SystemSettings> {
      private final CoreComponent appComponent;

      SystemSettingsProvider(CoreComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public SystemSettings get() {
        return Preconditions.checkNotNullFromComponent(appComponent.getSystemSettings());
      }
    }

    /**
     * Adapts appComponent.getContext() to the Factory type the platform factories take; it does
     * not cache.
     */
    private static final class ContextProvider implements Factory<Context> {
      private final CoreComponent appComponent;

      ContextProvider(CoreComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(appComponent.getContext());
      }
    }
  }
}
