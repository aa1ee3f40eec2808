/*
 * Builds the network-level object graph from two parent components. The builder collects the
 * parents, and build checks that both were supplied before creating the implementation, whose
 * constructor runs initialize exactly once to fill every provider field in dependency order.
 * Getters that forward to appComponent ask it again on every call and throw NullPointerException
 * if it returns null. Getters backed by DoubleCheck providers build their platform object on the
 * first call and return that same instance afterwards. The device module is read in one place
 * only, to supply the file system for kernel info.
 */
package component;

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

import app.settings.intents.PowerUsageSettingsProvider;
import app.settings.intents.SettingsIntentSource;

import app.kernel.KernelInfoProvider;
import app.kernel.ProcVersionInfo;
import app.kernel.ProcVersionInfoFactory;

import location.GpsController;

import app.di.context.NfcController;

import app.notification.Api24NotificationController;
import app.notification.Api24NotificationControllerFactory;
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

import io.streams.FileSystem;

import toast.ToastMaker;
import toast.ToastMakerFactory;

import app.usage.Api23UsageStatsManager;
import app.usage.Api23UsageStatsManagerFactory;
import app.usage.Api26StorageStatsManager;
import app.usage.Api26StorageStatsManagerFactory;
import app.usage.StorageStatsManagerBase;
import app.usage.UsageStatsManagerBase;

import app.storage2.StorageLookup;
import app.storage2.StorageVolumeLookup;
import app.storage2.StorageVolumeLookupFactory;

/**
 * The raw Provider casts in initialize let a factory of a concrete class fill a field typed to its
 * base interface; these annotations silence the unchecked and raw-type warnings those casts raise.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class NetworkComponents {
  // Each call returns a fresh Builder, and both appComponent and deviceModule must be set on it
  // before build succeeds.
  public static Builder builder() {
    return new Builder();
  }

  // Each setter rejects null at once; calling a setter twice keeps only the last value.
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
     * Throws IllegalStateException naming the missing class if a setter was never called.
     * appComponent is checked first, so with both missing the message names app.di.CoreComponent.
     */
    public NetworkComponent build() {
      Preconditions.checkBuilderRequirement(appComponent, CoreComponent.class);
      Preconditions.checkBuilderRequirement(deviceModule, di.core.CoreComponent.class);
      return new NetworkComponentImpl(appComponent, deviceModule);
    }
  }

  // Holds the wired providers. Objects behind DoubleCheck fields are created lazily on the first
  // getter call and then reused; everything else is fetched from appComponent on every call.
  private static final class NetworkComponentImpl implements NetworkComponent {
    private final NetworkComponentImpl networkComponentImpl = this;

    /**
     * Unscoped bridge to appComponent.getContext(); most factories below read the context through
     * it when they first build their object.
     */
    private Factory<Context> contextProvider;

    private Factory<RemoteStore> remoteStoreProvider;

    private Factory<Api24ConnectivityManager> getConnectivityManagerProvider;

    /**
     * Scoped wrapper over getConnectivityManagerProvider: the first get builds an
     * Api24ConnectivityManager, and later gets return that object typed as the base interface.
     */
    private Provider<ConnectivityManagerBase> providesSystemNetworkApiProvider;

    private Factory<Api23UsageStatsManager> getUsageStatsManagerProvider;

    private Provider<UsageStatsManagerBase> providesSysUsageStatsApiProvider;

    private Factory<Api26StorageStatsManager> getUsageStatsManagerProvider2;

    private Provider<StorageStatsManagerBase> providesStorageStatsApiProvider;

    private Factory<ToastMaker> providesToastMakerBaseProvider;

    private Factory<Api24NotificationController> getNotificationStreamProvider;

    private Provider<ToastMaker> providesSysToastMakerProvider;

    private Provider<NotificationController> providesSysNotificationStreamProvider;

    private Provider<SettingsIntentSource> providesSettingsIntentSourceProvider;

    private Factory<NougatNetworkPolicyManager> getNougatNetworkPolicyManagerProvider;

    private Provider<NetworkPolicyController> providesNougatNetworkPolicyManagerProvider;

    private Factory<StorageVolumeLookup> getStorageVolumeLookupProvider;

    private Provider<StorageLookup> providesStorageLookupProvider;

    private Provider<StorageManager2> getStorageManager2Provider;

    private Factory<SystemSettings> providesSystemSettingsProvider;

    private Factory<FileSystem> providesStreamFactoryProvider;

    private Factory<ProcVersionInfo> procVersionInfoProvider;

    private Provider<KernelInfoProvider> providesSysKernelInfoProvider;

    /**
     * Kept for the pass-through getters, which query it on each call instead of caching the
     * result.
     */
    private final CoreComponent appComponent;

    /**
     * Only reachable through Builder.build, which has already rejected null arguments, so
     * initialize uses them without further checks.
     */
    private NetworkComponentImpl(CoreComponent appComponent, di.core.CoreComponent deviceModule) {
      this.appComponent = appComponent;

      initialize(appComponent, deviceModule);

    }

    /**
     * Order matters: each create call stores the value a provider field holds at that moment, so
     * contextProvider, providesSystemSettingsProvider and providesStreamFactoryProvider must be
     * assigned before the factories that take them, or those factories would hold null.
     */
    private void initialize(final CoreComponent appComponent,
        final di.core.CoreComponent deviceModule) {
      // Does not depend on the context. DoubleCheck keeps the first object the
      // PowerUsageSettingsProvider factory yields and returns it on every later
      // getSettingsIntentSource call.
      this.providesSettingsIntentSourceProvider = DoubleCheck.provider((Provider) PowerUsageSettingsProvider.getInstance());

      this.contextProvider = new ContextProvider(appComponent);

      this.remoteStoreProvider = RemoteStoreProvider.create(this.contextProvider);

      // The remote store is wrapped in a scope, so every getWifiManager call returns the same
      // instance.
      this.getStorageManager2Provider = DoubleCheck.provider((Provider) this.remoteStoreProvider);

      this.getConnectivityManagerProvider = Api24ConnectivityManagerFactory.create(this.contextProvider);

      this.providesSystemNetworkApiProvider = DoubleCheck.provider((Provider) this.getConnectivityManagerProvider);

      this.providesSystemSettingsProvider = new SystemSettingsProvider(appComponent);

      // The notification controller needs both the context and system settings; through the scoped
      // wrapper below it is built only on the first getNotificationController call.
      this.getNotificationStreamProvider = Api24NotificationControllerFactory.create(this.contextProvider, this.providesSystemSettingsProvider);

      this.providesSysNotificationStreamProvider = DoubleCheck.provider((Provider) this.getNotificationStreamProvider);

      this.getNougatNetworkPolicyManagerProvider = NougatNetworkPolicyManagerFactory.create(this.contextProvider);

      this.providesNougatNetworkPolicyManagerProvider = DoubleCheck.provider((Provider) this.getNougatNetworkPolicyManagerProvider);

      this.getUsageStatsManagerProvider = Api23UsageStatsManagerFactory.of(this.contextProvider);

      this.providesSysUsageStatsApiProvider = DoubleCheck.provider((Provider) this.getUsageStatsManagerProvider);

      this.getUsageStatsManagerProvider2 = Api26StorageStatsManagerFactory.of(this.contextProvider);

      this.providesStorageStatsApiProvider = DoubleCheck.provider((Provider) this.getUsageStatsManagerProvider2);

      // Each get asks deviceModule again and throws NullPointerException on a null result; such a
      // failure first surfaces on the first getKernelInfoProvider call.
      this.providesStreamFactoryProvider = new StreamFactoryProvider(deviceModule);

      // The kernel info provider reads through the device module's file system; its single scoped
      // instance is returned from getKernelInfoProvider.
      this.procVersionInfoProvider = ProcVersionInfoFactory.create(this.providesStreamFactoryProvider);

      this.providesSysKernelInfoProvider = DoubleCheck.provider((Provider) this.procVersionInfoProvider);

      this.providesToastMakerBaseProvider = ToastMakerFactory.create(this.contextProvider);

      // No cast is needed here because the base factory is already typed ToastMaker.
      this.providesSysToastMakerProvider = DoubleCheck.provider(this.providesToastMakerBaseProvider);

      // Same pattern as the others: the lookup is built from the context on the first
      // getStorageLookup call and reused afterwards.
      this.getStorageVolumeLookupProvider = StorageVolumeLookupFactory.create(this.contextProvider);

      this.providesStorageLookupProvider = DoubleCheck.provider((Provider) this.getStorageVolumeLookupProvider);
    }

    /**
     * Pass-through getters like this one add no caching: two calls mean two calls to
     * appComponent.getContext(), and a null result throws NullPointerException instead of being
     * returned.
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
     * The first call builds a ToastMaker through ToastMakerFactory with the context; a second call
     * returns that same object.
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
     * The object comes from RemoteStoreProvider and is built from the context on the first call.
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
     * Adapter that gives the proc version factory its FileSystem from the device module, without
     * caching.
     */
    private static final class StreamFactoryProvider implements Factory<FileSystem> {
      private final di.core.CoreComponent deviceModule;

      StreamFactoryProvider(di.core.CoreComponent deviceModule) {
        this.deviceModule = deviceModule;
      }

      @Override
      public FileSystem get() {
        return Preconditions.checkNotNullFromComponent(deviceModule.getStreamFactory());
      }
    }

    /**
     * Turns appComponent.getContext() into a Factory so the platform factories can take it as a
     * Provider; it does not cache.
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
