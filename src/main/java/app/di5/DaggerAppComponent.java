package app.di5;

import accessibility.AccessibilityChecker;
import action.ActionDispatcher;
import android.content.Context;
import app.connectivity.RxConnectivityManager;
import app.crypto2.CipherFactory;
import app.crypto2.CryptoFactory;
import app.crypto2.DefaultFactory;
import app.di.AppComponent;
import app.di.context.NfcController;
import app.factory2.CryptoStoreFactory;
import app.factory2.HideActionHandler;
import app.factory2.NotificationEngine;
import app.factory2.NotificationReceiverInjector;
import location.GpsController;
import images.ImageLoader;
import app.inject2.OnBootReceiverInjector;
import app.inject2.RebootManager;
import app.install.PackageInfoReader;
import app.install.SplitInstaller;
import app.install.ZipExtractor;
import app.preferences.Preferences;
import app.progress.ProgressFactory;
import app.services.DeviceDetector;
import app.services.ProcessKiller;
import app.settings.intents.SettingsIntentSource;
import app.storage.ExternalStorageFinder;
import app.storage.wiring.ContextStoreFactory;
import app.storage.wiring.IconPlacer;
import app.storage4.CacheManager;
import app.sync.AdaptRepository;
import toast.ToastMaker;
import app.usage.StorageStatsManagerBase;
import app.usage.UsageStatsManagerBase;
import app.volte.VoLteManager;
import app.volte.VoLteManagerFactory;
import com.valsaro.pr.adapt.AdaptServiceFactory;
import com.valsaro.pr.adapt.AdaptState;
import com.valsaro.pr.adapt.AdaptStateFactory;
import com.valsaro.pr.adapt.AppConfig;
import com.valsaro.pr.adapt.AppSettings;
import com.valsaro.pr.adapt.CallbackFactory;
import com.valsaro.pr.adapt.FirstAppLaunchReceiver;
import com.valsaro.pr.adapt.ReceiverInjector;
import com.valsaro.pr.adapt.SystemInfoReport;
import com.valsaro.pr.adapt.action.receivers.NotificationActionReceiver;
import com.valsaro.pr.adapt.ad.AdvertisingClient;
import com.valsaro.pr.adapt.ad.AdvertisingClientFactory;
import com.valsaro.pr.adapt.android.net.NetworkPolicyController;
import com.valsaro.pr.adapt.android.settings.SystemSettings;
import com.valsaro.pr.adapt.appmanager.AppInfoCollector;
import com.valsaro.pr.adapt.appmanager.AppInfoCollectorFactory;
import com.valsaro.pr.adapt.appmanager.AppInstaller;
import com.valsaro.pr.adapt.appmanager.AppInstallerFactory;
import com.valsaro.pr.adapt.appmanager.AppManager;
import com.valsaro.pr.adapt.appmanager.AppManagerFactory;
import com.valsaro.pr.adapt.appmanager.InstallationCancelReceiver;
import com.valsaro.pr.adapt.appmanager.InstallationCancelReceiverInjector;
import com.valsaro.pr.adapt.appmanager.PackageMonitor;
import com.valsaro.pr.adapt.appmanager.PackageMonitorFactory;
import com.valsaro.pr.adapt.appmanager.SmartInstaller;
import com.valsaro.pr.adapt.appmanager.Uninstaller;
import com.valsaro.pr.adapt.appmanager.UpdateManager;
import com.valsaro.pr.adapt.appmanager.UpdateManagerFactory;
import com.valsaro.pr.adapt.appmanager.UpdateProgressFactory;
import com.valsaro.pr.adapt.appmanager.gui.AppListActivity;
import com.valsaro.pr.adapt.appmanager.gui.AppListActivityInjector;
import com.valsaro.pr.adapt.appmanager.progress.ProgressCarrier;
import com.valsaro.pr.adapt.appmanager.upgrade.SelfUpdateReceiver;
import com.valsaro.pr.adapt.boot.OnBootReceiver;
import com.valsaro.pr.adapt.commons.crypto.Cipher;
import com.valsaro.pr.adapt.data.CoreFactory;
import com.valsaro.pr.adapt.data.Deployment;
import com.valsaro.pr.adapt.data.DeploymentFactory;
import com.valsaro.pr.adapt.data.EngineFactory;
import com.valsaro.pr.adapt.data.KeyStoreFactory;
import com.valsaro.pr.adapt.data.RepositoriesFactory;
import com.valsaro.pr.adapt.data.RepositoryCleaner;
import com.valsaro.pr.adapt.data.RepositoryKeyStorage;
import com.valsaro.pr.adapt.data.auth.Authenticator;
import com.valsaro.pr.adapt.data.auth.AuthenticatorFactory;
import com.valsaro.pr.adapt.data.files.DownloadQueue;
import com.valsaro.pr.adapt.data.files.DownloadQueueFactory;
import com.valsaro.pr.adapt.data.instruction.InstructionProgressStore;
import com.valsaro.pr.adapt.data.instruction.InstructionResultProvider;
import com.valsaro.pr.adapt.data.instruction.InstructionRetryReceiver;
import com.valsaro.pr.adapt.data.instruction.InstructionRetryReceiverInjector;
import com.valsaro.pr.adapt.data.instruction.InstructionSourceFactory;
import com.valsaro.pr.adapt.data.instruction.ProcessingManager;
import com.valsaro.pr.adapt.data.metadata.MetadataCollector;
import com.valsaro.pr.adapt.data.metadata.MetadataCollectorFactory;
import com.valsaro.pr.adapt.data.metadata.PackagesAnalyticsCollector;
import com.valsaro.pr.adapt.data.source.remote.net.AnyNetworkExecutor;
import com.valsaro.pr.adapt.data.source.remote.net.AnyNetworkExecutorFactory;
import com.valsaro.pr.adapt.data.source.remote.net.NetworkExecutorRouter;
import com.valsaro.pr.adapt.data.source.remote.net.NetworkExecutorRouterFactory;
import com.valsaro.pr.adapt.data.source.remote.net.RanNetworkExecutor;
import com.valsaro.pr.adapt.data.source.remote.net.RanNetworkExecutorFactory;
import com.valsaro.pr.adapt.data.source.remote.net.RanNetworkValidatorFactory;
import com.valsaro.pr.adapt.engine.AdaptEngineFactory;
import com.valsaro.pr.adapt.engine.WorkScheduler;
import com.valsaro.pr.adapt.gui.ActivityViewFactory;
import com.valsaro.pr.adapt.gui.BrandResolver;
import com.valsaro.pr.adapt.gui.ContextViewFactory;
import com.valsaro.pr.adapt.gui.NotificationBranding;
import com.valsaro.pr.adapt.gui.dialog.DialogActivity;
import com.valsaro.pr.adapt.gui.dialog.DialogActivityInjector;
import com.valsaro.pr.adapt.gui.dialog.DialogQueue;
import com.valsaro.pr.adapt.gui.dialog.DialogQueueFactory;
import com.valsaro.pr.adapt.gui.dialog.DialogStateFactory;
import com.valsaro.pr.adapt.gui.dialog.UninstallLauncherActivity;
import com.valsaro.pr.adapt.gui.dialog.UninstallLauncherActivityInjector;
import com.valsaro.pr.adapt.gui.dialog.UninstallResultDispatcher;
import com.valsaro.pr.adapt.integrator.ContextServiceFactory;
import com.valsaro.pr.adapt.integrator.IntegratorBroadcaster;
import com.valsaro.pr.adapt.integrator.IntegratorFactory;
import com.valsaro.pr.adapt.integrator.UsageStatsQuery;
import com.valsaro.pr.adapt.messaging.MessageSource;
import com.valsaro.pr.adapt.network.ApnController;
import com.valsaro.pr.adapt.network.ConnectivityController;
import com.valsaro.pr.adapt.network.ConnectivityControllerFactory;
import com.valsaro.pr.adapt.network.DataUsageControllerFactory;
import com.valsaro.pr.adapt.network.NetworkStateController;
import com.valsaro.pr.adapt.network.NetworkStateControllerFactory;
import com.valsaro.pr.adapt.network.TetheringController;
import com.valsaro.pr.adapt.network.TetheringControllerFactory;
import com.valsaro.pr.adapt.network.TrafficStatsCollector;
import com.valsaro.pr.adapt.network.TrafficStatsCollectorFactory;
import com.valsaro.pr.adapt.notification.NotificationHideActionReceiver;
import com.valsaro.pr.adapt.telephony.CarrierMatcher;
import com.valsaro.pr.adapt.telephony.PhoneIdsProvider;
import com.valsaro.pr.adapt.telephony.SimCardValidator;
import com.valsaro.pr.adapt.telephony.TelephonyServices;
import com.valsaro.pr.adapt.telephony.TelephonyServicesFactory;
import com.valsaro.pr.adapt.utils.AccountStatusCollector;
import com.valsaro.pr.adapt.utils.AccountStatusCollectorFactory;
import com.valsaro.pr.adapt.utils.AdaptInfoCollector;
import com.valsaro.pr.adapt.utils.AdaptInfoCollectorFactory;
import com.valsaro.pr.adapt.utils.ClockFactory;
import com.valsaro.pr.adapt.utils.DeviceState;
import com.valsaro.pr.adapt.utils.DeviceStateFactory;
import com.valsaro.pr.adapt.utils.DeviceStatusCollector;
import com.valsaro.pr.adapt.utils.DeviceStatusCollectorFactory;
import com.valsaro.pr.adapt.utils.FileAccessChecker;
import com.valsaro.pr.adapt.utils.NotificationIdGenerator;
import com.valsaro.pr.adapt.utils.NotificationIdGeneratorFactory;
import com.valsaro.pr.adapt.utils.RingtoneController;
import com.valsaro.pr.adapt.utils.RingtoneControllerFactory;
import com.valsaro.pr.adapt.utils.RootChecker;
import com.valsaro.pr.adapt.utils.RootCheckerFactory;
import com.valsaro.pr.adapt.utils.log.LogManager;
import com.valsaro.pr.adapt.utils.log.LogManagerFactory;
import com.valsaro.pr.adapt.utils.volume.RingerController;
import com.valsaro.pr.adapt.utils.volume.ZenModeController;
import com.valsaro.pr.adapt.support.net.valdenix.ValdeNixApiSelector;
import com.valsaro.pr.adapt.support.net.valdenix.ValdeNixNativeApi;
import crash.CrashHandler;
import crash.CrashHandlerFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import di.core.CoreComponent;
import javax.inject.Provider;
import providers.DeviceManager;
import remote.Settings2;
import repository.RequestRunner;
import session.SessionComponent;
import app.registration.RegistrationController;
import app.valdenix.adapters.HtcTelephonyProvider;
import app.valdenix.adapters.HtcValdeNixApiFactory;
import app.valdenix.adapters.IpPhoneSettingsFactory;
import app.valdenix.adapters.IpPhoneSettingsFactoryProvider;
import app.valdenix.adapters.LgValdeNixApiProvider;
import app.valdenix.adapters.MovialValdeNixApiProvider;
import app.valdenix.adapters.ValdeNixManager;
import app.valdenix.adapters.ValdeNixServiceProvider;
import app.valdenix.adapters.WfcPhoneSettingsProvider;

/**
 * The root graph: every binding is built once, from the platform, SDK, session and manager
 * components and the app's own factories, and shared by everything that reads it.
 */
public final class DaggerAppComponent implements AppGraph {
    private final AppModule appModule;

    private final CoreComponent coreComponent;

    private final AppComponent appComponent;

    private final graph.AppGraph manager;

    private final SessionComponent sessionComponent;

    private final Provider<AppConfig> appConfigProvider;
    private final Provider<Preferences> preferencesProvider;
    private final Provider<AppSettings> appSettingsProvider;
    private final Provider<CryptoFactory> cryptoFactoryProvider;
    private final Provider<Cipher> cipherProvider;
    private final Provider<RepositoryKeyStorage> repositoryKeyStorageProvider;
    private final Provider<AdaptRepository> adaptRepositoryProvider;
    private final Provider<RepositoriesFactory> repositoriesFactoryProvider;
    private final Provider<DeviceState> deviceStateProvider;
    private final Provider<AdaptState> adaptStateProvider;
    private final Provider<RxConnectivityManager> rxConnectivityManagerProvider;
    private final Provider<ConnectivityController> connectivityControllerProvider;
    private final Provider<AnyNetworkExecutor> anyNetworkExecutorProvider;
    private final Provider<RanNetworkExecutor> ranNetworkExecutorProvider;
    private final Provider<NetworkExecutorRouter> networkExecutorRouterProvider;
    private final Provider<Settings2> settings2Provider;
    private final Provider<RequestRunner> requestRunnerProvider;
    private final Provider<CarrierMatcher> carrierMatcherProvider;
    private final Provider<MessageSource> messageSourceProvider;
    private final Provider<PhoneIdsProvider> phoneIdsProvider;
    private final Provider<TelephonyServices> telephonyServicesProvider;
    private final Provider<AccountStatusCollector> accountStatusCollectorProvider;
    private final Provider<AdvertisingClient> advertisingClientProvider;
    private final Provider<AdaptInfoCollector> adaptInfoCollectorProvider;
    private final Provider<MetadataCollector> metadataCollectorProvider;
    private final Provider<Authenticator> authenticatorProvider;
    private final Provider<Deployment> deploymentProvider;
    private final Provider<WorkScheduler> workSchedulerProvider;
    private final Provider<LogManager> logManagerProvider;
    private final Provider<CrashHandler> crashHandlerProvider;
    private final Provider<FileAccessChecker> fileAccessCheckerProvider;
    private final Provider<RootChecker> rootCheckerProvider;
    private final Provider<AppInfoCollector> appInfoCollectorProvider;
    private final Provider<PackageMonitor> packageMonitorProvider;
    private final Provider<PackagesAnalyticsCollector> packagesAnalyticsCollectorProvider;
    private final Provider<UsageStatsQuery> usageStatsQueryProvider;
    private final Provider<DownloadQueue> downloadQueueProvider;
    private final Provider<RingtoneController> ringtoneControllerProvider;
    private final Provider<ActionDispatcher> actionDispatcherProvider;
    private final Provider<NotificationBranding> notificationBrandingProvider;
    private final Provider<NotificationIdGenerator> notificationIdGeneratorProvider;
    private final Provider<NotificationEngine> notificationEngineProvider;
    private final Provider<ProgressCarrier> progressCarrierProvider;
    private final Provider<ZipExtractor> zipExtractorProvider;
    private final Provider<PackageInfoReader> packageInfoReaderProvider;
    private final Provider<SplitInstaller> splitInstallerProvider;
    private final Provider<BrandResolver> brandResolverProvider;
    private final Provider<AppInstaller> appInstallerProvider;
    private final Provider<Uninstaller> uninstallerProvider;
    private final Provider<UpdateManager> updateManagerProvider;
    private final Provider<AppManager> appManagerProvider;
    private final Provider<SmartInstaller> smartInstallerProvider;
    private final Provider<InstructionProgressStore> instructionProgressStoreProvider;
    private final Provider<UninstallResultDispatcher> uninstallResultDispatcherProvider;
    private final Provider<ApnController> apnControllerProvider;
    private final Provider<AccessibilityChecker> accessibilityCheckerProvider;
    private final Provider<DeviceStatusCollector> deviceStatusCollectorProvider;
    private final Provider<IconPlacer> iconPlacerProvider;
    private final Provider<SystemInfoReport> systemInfoReportProvider;
    private final Provider<TetheringController> tetheringControllerProvider;
    private final Provider<TrafficStatsCollector> trafficStatsCollectorProvider;
    private final Provider<NetworkStateController> networkStateControllerProvider;
    private final Provider<VoLteManager> voLteManagerProvider;
    private final Provider<RebootManager> rebootManagerProvider;
    private final Provider<RepositoryCleaner> repositoryCleanerProvider;
    private final Provider<ProcessingManager> processingManagerProvider;
    private final Provider<DialogQueue> dialogQueueProvider;
    private final Provider<IntegratorBroadcaster> integratorBroadcasterProvider;
    private final Provider<HideActionHandler> hideActionHandlerProvider;
    private final Provider<app.factory.service.UriMapper> uriMapperProvider;
    private final Provider<app.action.CompositeActionGenerator> actionGeneratorProvider;
    private final Provider<ValdeNixManager> valdeNixManagerProvider;
    private final Provider<RegistrationController> registrationControllerProvider;
    private final Provider<RingerController> ringerControllerProvider;
    private final Provider<ZenModeController> zenModeControllerProvider;

    private DaggerAppComponent(final AppModule appModule, final CoreComponent coreComponent, final AppComponent appComponent, final graph.AppGraph manager, final SessionComponent sessionComponent) {
        this.appModule = appModule;
        this.coreComponent = coreComponent;
        this.appComponent = appComponent;
        this.manager = manager;
        this.sessionComponent = sessionComponent;
        this.appConfigProvider = once(() -> SettingsFactory.provideSettings(appModule));
        this.preferencesProvider = once(() -> ContextFactory.provideContextService(appModule, getContext()));
        this.appSettingsProvider = once(() -> CallbackFactory.newInstance(preferencesProvider.get()));
        this.cryptoFactoryProvider = once(() -> DefaultFactory.create());
        this.cipherProvider = once(() -> CipherFactory.newInstance(cryptoFactoryProvider.get()));
        this.repositoryKeyStorageProvider = once(() -> KeyStoreFactory.newInstance(preferencesProvider.get(), cipherProvider.get()));
        this.adaptRepositoryProvider = once(() -> SecureStoreFactory.provideSecureStore(appModule, getContext(), cipherProvider.get()));
        this.deviceStateProvider = once(() -> DeviceStateFactory.provide(getContext()));
        this.adaptStateProvider = once(() -> AdaptStateFactory.newInstance(getContext(), preferencesProvider.get()));
        this.rxConnectivityManagerProvider = once(() -> sessionComponent.stateStore());
        this.connectivityControllerProvider = once(() -> ConnectivityControllerFactory.newInstance(getContext(), appComponent.getConnectivityManager(), rxConnectivityManagerProvider.get(), appComponent.getWifiManager()));
        this.anyNetworkExecutorProvider = once(() -> AnyNetworkExecutorFactory.newInstance(getContext(), connectivityControllerProvider.get()));
        this.ranNetworkExecutorProvider = once(() -> RanNetworkExecutorFactory.newInstance(getContext(), connectivityControllerProvider.get(), RanNetworkValidatorFactory.newInstance(getContext(), appComponent.getSystemSettings()), adaptStateProvider.get(), deviceStateProvider.get()));
        this.networkExecutorRouterProvider = once(() -> NetworkExecutorRouterFactory.newInstance(RemoteDataFactory.provideRemoteData(appModule, anyNetworkExecutorProvider.get(), ranNetworkExecutorProvider.get()), RemoteServiceFactory.provideRemoteService(appModule, anyNetworkExecutorProvider.get())));
        this.settings2Provider = once(() -> new Settings2(networkExecutorRouterProvider.get()));
        this.requestRunnerProvider = once(() -> ServiceFactory.provideService(appModule, settings2Provider.get()));
        this.repositoriesFactoryProvider = once(() -> CoreFactory.newInstance(getContext(), appConfigProvider.get(), settings2Provider.get(), repositoryKeyStorageProvider.get(), adaptRepositoryProvider.get()));
        this.carrierMatcherProvider = once(() -> TelephonyFactory.provideTelephonyManager(appModule, new SimCardValidator()));
        this.messageSourceProvider = once(() -> MessagingFactory.provideMessaging(appModule));
        this.phoneIdsProvider = once(() -> com.valsaro.pr.adapt.telephony.TelephonyFactory.provide(getContext(), appComponent.getSystemSettings()));
        this.telephonyServicesProvider = once(() -> TelephonyServicesFactory.provide(getContext()));
        this.accountStatusCollectorProvider = once(() -> AccountStatusCollectorFactory.provide(getContext()));
        this.advertisingClientProvider = once(() -> AdvertisingClientFactory.newInstance(getContext()));
        this.adaptInfoCollectorProvider = once(() -> AdaptInfoCollectorFactory.provide(getContext()));
        this.metadataCollectorProvider = once(() -> MetadataCollectorFactory.newInstance(getContext(), phoneIdsProvider.get(), accountStatusCollectorProvider.get(), advertisingClientProvider.get(), adaptInfoCollectorProvider.get(), appComponent.getRootUtils(), appComponent.getDeviceManager(), appComponent.getKernelInfoProvider(), messageSourceProvider.get()));
        this.authenticatorProvider = once(() -> AuthenticatorFactory.newInstance(phoneIdsProvider.get(), metadataCollectorProvider.get(), carrierMatcherProvider.get(), telephonyServicesProvider.get(), appSettingsProvider.get(), networkExecutorRouterProvider.get()));
        this.deploymentProvider = once(() -> DeploymentFactory.newInstance(repositoryKeyStorageProvider.get(), repositoriesFactoryProvider.get(), authenticatorProvider.get()));
        this.workSchedulerProvider = once(() -> AdaptEngineFactory.createEngine(getContext()));
        this.logManagerProvider = once(() -> LogManagerFactory.provide(getContext(), appConfigProvider.get(), appComponent.getPolicyConfig(), deploymentProvider.get()));
        this.crashHandlerProvider = once(() -> CrashHandlerFactory.newInstance(appComponent.getProcessKiller()));
        this.fileAccessCheckerProvider = once(() -> ClockFactory.provide(getContext(), manager.getStorageAccess()));
        this.rootCheckerProvider = once(() -> RootCheckerFactory.provide(getContext(), appConfigProvider.get(), adaptInfoCollectorProvider.get(), appComponent.getRootUtils()));
        this.appInfoCollectorProvider = once(() -> AppInfoCollectorFactory.newAppInfoCollector(getContext(), appComponent.getUsageStatsManager(), appComponent.getStorageStatsManager()));
        this.packageMonitorProvider = once(() -> PackageMonitorFactory.newPackageMonitor(deploymentProvider.get(), appInfoCollectorProvider.get()));
        this.packagesAnalyticsCollectorProvider = once(() -> com.valsaro.pr.adapt.data.metadata.PackageMonitorFactory.newInstance(packageMonitorProvider.get()));
        this.usageStatsQueryProvider = once(() -> IntegratorFactory.newInstance(appComponent.getUsageStatsManager()));
        this.downloadQueueProvider = once(() -> DownloadQueueFactory.newInstance(deploymentProvider.get(), workSchedulerProvider.get()));
        this.ringtoneControllerProvider = once(() -> RingtoneControllerFactory.provide(getContext(), manager.getMediaStorage()));
        this.notificationIdGeneratorProvider = once(() -> NotificationIdGeneratorFactory.provide(preferencesProvider.get()));
        this.hideActionHandlerProvider = once(() -> CryptoStoreFactory.newInstance(getContext(), cipherProvider.get(), repositoryKeyStorageProvider.get()));
        this.uriMapperProvider = once(() -> app.factory.service.ServiceFactory.newInstance(app.storage.FileShareHelperFactory.newInstance(getContext()), fileAccessCheckerProvider.get()));
        this.actionGeneratorProvider = once(() -> app.action.ManagerFactory.newInstance(
                app.action.ActionsFactory.newInstance(getContext(), uriMapperProvider.get(), notificationIdGeneratorProvider.get()),
                app.action.ClientFactory.newInstance(getContext(), uriMapperProvider.get(), notificationIdGeneratorProvider.get()),
                app.action.StoreFactory.newInstance(getContext(), uriMapperProvider.get(), notificationIdGeneratorProvider.get())));
        this.actionDispatcherProvider = once(() -> new ActionDispatcher(
                app.action.handler.ControllerFactory.newInstance(getContext(), actionGeneratorProvider.get(), hideActionHandlerProvider.get(), notificationIdGeneratorProvider.get()),
                app.action.handler.HandlerFactory.newInstance(actionGeneratorProvider.get()),
                app.action.handler.ContextualFactory.newInstance(getContext(), actionGeneratorProvider.get(), notificationIdGeneratorProvider.get())));
        this.notificationBrandingProvider = once(() -> ContextViewFactory.newInstance(getContext()));
        this.notificationEngineProvider = once(() -> app.factory2.ServiceFactory.newInstance(getContext(), appComponent.getNotificationController(), notificationBrandingProvider.get(), actionDispatcherProvider.get(), notificationIdGeneratorProvider.get()));
        this.progressCarrierProvider = once(() -> ProgressFactory.newInstance(getContext(), notificationEngineProvider.get()));
        this.zipExtractorProvider = once(() -> new ZipExtractor());
        this.packageInfoReaderProvider = once(() -> new PackageInfoReader(getContext(), zipExtractorProvider.get()));
        this.splitInstallerProvider = once(() -> new SplitInstaller(zipExtractorProvider.get()));
        this.brandResolverProvider = once(() -> ActivityViewFactory.newInstance(getContext()));
        this.appInstallerProvider = once(() -> AppInstallerFactory.newAppInstaller(getContext(), appSettingsProvider.get(), splitInstallerProvider.get(), progressCarrierProvider.get(), sessionComponent.sessionProvider(), brandResolverProvider.get()));
        this.uninstallerProvider = once(() -> UpdateProgressFactory.newUpdateProgress(sessionComponent.sessionProvider(), progressCarrierProvider.get()));
        this.updateManagerProvider = once(() -> UpdateManagerFactory.newUpdateManager(getContext(), preferencesProvider.get(), packageInfoReaderProvider.get(), appInstallerProvider.get(), uninstallerProvider.get()));
        this.appManagerProvider = once(() -> AppManagerFactory.newAppManager(getContext(), packageMonitorProvider.get(), packageInfoReaderProvider.get(), appInstallerProvider.get(), uninstallerProvider.get()));
        this.smartInstallerProvider = once(() -> new SmartInstaller(getContext(), fileAccessCheckerProvider.get(), downloadQueueProvider.get(), updateManagerProvider.get(), appManagerProvider.get()));
        this.instructionProgressStoreProvider = once(() -> InstructionSourceFactory.newInstance());
        this.uninstallResultDispatcherProvider = once(() -> DialogStateFactory.create());
        this.apnControllerProvider = once(() -> DataUsageControllerFactory.newInstance(getContext(), appComponent.getDeviceManager()));
        this.accessibilityCheckerProvider = once(() -> new AccessibilityChecker(getContext()));
        this.deviceStatusCollectorProvider = once(() -> DeviceStatusCollectorFactory.provide(getContext(), appComponent.getDeviceManager(), deviceStateProvider.get(), appComponent.getSystemSettings(), apnControllerProvider.get(), appComponent.getWifiManager(), appComponent.getBluetoothManager(), appComponent.getConnectivityManager(), appComponent.getNfcController(), accessibilityCheckerProvider.get()));
        this.iconPlacerProvider = once(() -> ContextStoreFactory.provide(getContext(), appComponent.getDeviceDetector()));
        this.systemInfoReportProvider = once(() -> AdaptServiceFactory.newInstance(getContext(), appSettingsProvider.get(), deviceStateProvider.get(), adaptInfoCollectorProvider.get(), appComponent.getConnectivityManager(), connectivityControllerProvider.get(), appComponent.getUsageStatsManager()));
        this.tetheringControllerProvider = once(() -> TetheringControllerFactory.newInstance(manager.getTetheringBase(), appComponent.getConnectivityManager(), appComponent.getBluetoothManager(), sessionComponent.sessionManager(), appComponent.getWifiManager(), sessionComponent.eventHandler(), preferencesProvider.get()));
        this.trafficStatsCollectorProvider = once(() -> TrafficStatsCollectorFactory.createCollector());
        this.networkStateControllerProvider = once(() -> NetworkStateControllerFactory.newInstance(getContext(), appComponent.getBluetoothManager(), appComponent.getWifiManager(), appComponent.getSystemSettings()));
        this.voLteManagerProvider = once(() -> VoLteManagerFactory.provideManager(getContext(), appComponent.getDeviceDetector(), manager.getVolteApiSelector()));
        this.rebootManagerProvider = once(() -> app.inject2.ServiceFactory.newInstance(getContext(), preferencesProvider.get(), getRingerController()));
        this.repositoryCleanerProvider = once(() -> EngineFactory.newInstance(getContext(), preferencesProvider.get(), deploymentProvider.get()));
        this.processingManagerProvider = once(() -> InstructionResultProvider.newInstance(getContext()));
        this.dialogQueueProvider = once(() -> DialogQueueFactory.newInstance(getContext(), deviceStateProvider.get(), actionDispatcherProvider.get(), processingManagerProvider.get()));
        this.integratorBroadcasterProvider = once(() -> ContextServiceFactory.newInstance(getContext()));
        this.valdeNixManagerProvider = once(() -> {
            IpPhoneSettingsFactory ipPhoneSettings = IpPhoneSettingsFactoryProvider.create();
            return ValdeNixServiceProvider.create(
                    new ValdeNixApiSelector(getContext()),
                    HtcValdeNixApiFactory.create(getContext(), WfcPhoneSettingsProvider.create(getContext()), HtcTelephonyProvider.newHtcTelephonyManagerWrapper()),
                    MovialValdeNixApiProvider.create(getContext(), appComponent.getDeviceDetector(), ipPhoneSettings),
                    LgValdeNixApiProvider.create(getContext(), appComponent.getSystemSettings(), appComponent.getDeviceDetector(), ipPhoneSettings),
                    new ValdeNixNativeApi(getContext()));
        });
        this.registrationControllerProvider = once(() -> new RegistrationController());
        this.ringerControllerProvider = once(() -> new RingerController(getContext()));
        this.zenModeControllerProvider = once(() -> new ZenModeController(getContext()));
    }

    /**
     * Wraps a binding so that it is built on first use and the same instance is returned after.
     */
    private static <T> Provider<T> once(Provider<T> factory) {
        return DoubleCheck.provider(factory);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void injectAppListActivity(AppListActivity activity) {
        AppListActivityInjector.setDialogs(activity, notificationEngineProvider.get());
        AppListActivityInjector.setNavigator(activity, brandResolverProvider.get());
    }

    @Override
    public void injectOnBootReceiver(OnBootReceiver receiver) {
        OnBootReceiverInjector.injectEngine(receiver, workSchedulerProvider.get());
    }

    @Override
    public void injectSelfUpdateReceiver(SelfUpdateReceiver receiver) {
        receiver.setUpdateManager(updateManagerProvider.get());
        receiver.setAppSettings(appSettingsProvider.get());
        receiver.setEngine(workSchedulerProvider.get());
        receiver.setCrashHandler(crashHandlerProvider.get());
    }

    @Override
    public void injectInstallationCancelReceiver(InstallationCancelReceiver receiver) {
        InstallationCancelReceiverInjector.setAppManager(receiver, appManagerProvider.get());
        InstallationCancelReceiverInjector.setContext(receiver, getContext());
    }

    @Override
    public void injectFirstAppLaunchReceiver(FirstAppLaunchReceiver receiver) {
        ReceiverInjector.injectCallback(receiver, appSettingsProvider.get());
    }

    @Override
    public void injectUninstallLauncherActivity(UninstallLauncherActivity activity) {
        UninstallLauncherActivityInjector.injectDialogState(activity, uninstallResultDispatcherProvider.get());
    }

    @Override
    public void injectInstructionRetryReceiver(InstructionRetryReceiver receiver) {
        InstructionRetryReceiverInjector.injectResult(receiver, processingManagerProvider.get());
    }

    @Override
    public void injectNotificationHideActionReceiver(NotificationHideActionReceiver receiver) {
        NotificationReceiverInjector.injectReceiver(receiver, hideActionHandlerProvider.get());
    }

    @Override
    public void injectNotificationActionReceiver(NotificationActionReceiver receiver) {
        receiver.setNotificationEngine(notificationEngineProvider.get());
        receiver.setProcessingManager(processingManagerProvider.get());
        receiver.setActionProcessor(actionDispatcherProvider.get());
    }

    @Override
    public void injectDialogActivity(DialogActivity activity) {
        DialogActivityInjector.injectQueue(activity, dialogQueueProvider.get());
    }

    @Override public Context getContext() { return appComponent.getContext(); }
    @Override public Preferences getPreferences() { return preferencesProvider.get(); }
    @Override public FileAccessChecker getFileAccessChecker() { return fileAccessCheckerProvider.get(); }
    @Override public AppConfig getAppSettings() { return appConfigProvider.get(); }
    @Override public ExternalStorageFinder getExternalStorageFinder() { return appComponent.getExternalStorageFinder(); }
    @Override public RootChecker getRootChecker() { return rootCheckerProvider.get(); }
    @Override public PackagesAnalyticsCollector getPackagesAnalyticsCollector() { return packagesAnalyticsCollectorProvider.get(); }
    @Override public ImageLoader getImageLoader() { return appComponent.getImageLoader(); }
    @Override public LogManager getLogManager() { return logManagerProvider.get(); }
    @Override public Deployment getDeployment() { return deploymentProvider.get(); }
    @Override public Authenticator getAuthenticator() { return authenticatorProvider.get(); }
    @Override public DeviceDetector getCloudDataSource() { return appComponent.getDeviceDetector(); }
    @Override public UsageStatsQuery getUsageStatsQuery() { return usageStatsQueryProvider.get(); }
    @Override public ToastMaker getToastMaker() { return appComponent.getToastMaker(); }
    @Override public DeviceManager getDeviceManager() { return appComponent.getDeviceManager(); }
    @Override public PackageMonitor getPackageMonitor() { return packageMonitorProvider.get(); }
    @Override public DownloadQueue getDownloadQueue() { return downloadQueueProvider.get(); }
    @Override public RingtoneController getRingtoneController() { return ringtoneControllerProvider.get(); }
    @Override public UpdateManager getUpdateManager() { return updateManagerProvider.get(); }
    @Override public InstructionProgressStore getInstructionProgressStore() { return instructionProgressStoreProvider.get(); }
    @Override public UninstallResultDispatcher getUninstallResultDispatcher() { return uninstallResultDispatcherProvider.get(); }
    @Override public SmartInstaller getSmartInstaller() { return smartInstallerProvider.get(); }
    @Override public DeviceStatusCollector getDeviceStatusCollector() { return deviceStatusCollectorProvider.get(); }
    @Override public AdaptState getAdaptState() { return adaptStateProvider.get(); }
    @Override public Cipher getCipher() { return cipherProvider.get(); }
    @Override public PhoneIdsProvider getPhoneIdsProvider() { return phoneIdsProvider.get(); }
    @Override public IconPlacer getIconPlacer() { return iconPlacerProvider.get(); }
    @Override public CrashHandler getCrashHandler() { return crashHandlerProvider.get(); }
    @Override public GpsController getGpsController() { return appComponent.getGpsController(); }
    @Override public AccountStatusCollector getAccountStatusCollector() { return accountStatusCollectorProvider.get(); }
    @Override public ProcessKiller getProcessKiller() { return appComponent.getProcessKiller(); }
    @Override public SystemInfoReport getSystemInfoReport() { return systemInfoReportProvider.get(); }
    @Override public AppManager getAppManager() { return appManagerProvider.get(); }
    @Override public BrandResolver getBrandResolver() { return brandResolverProvider.get(); }
    @Override public DeviceState getDeviceState() { return deviceStateProvider.get(); }
    @Override public ConnectivityController getConnectivityController() { return connectivityControllerProvider.get(); }
    @Override public NetworkPolicyController getNetworkPolicyController() { return appComponent.getNetworkPolicyController(); }
    @Override public TetheringController getTetheringController() { return tetheringControllerProvider.get(); }
    @Override public ApnController getApnController() { return apnControllerProvider.get(); }
    @Override public CacheManager getCacheManager() { return manager.getCacheManager(); }
    @Override public NfcController getNfcController() { return appComponent.getNfcController(); }
    @Override public TrafficStatsCollector getTrafficStatsCollector() { return trafficStatsCollectorProvider.get(); }
    @Override public NetworkStateController getNetworkStateController() { return networkStateControllerProvider.get(); }
    @Override public SystemSettings getSystemSettings() { return appComponent.getSystemSettings(); }
    @Override public TelephonyServices getTelephonyServices() { return telephonyServicesProvider.get(); }
    @Override public StorageStatsManagerBase getStorageStatsManager() { return appComponent.getStorageStatsManager(); }
    @Override public UsageStatsManagerBase getUsageStatsManager() { return appComponent.getUsageStatsManager(); }
    @Override public RebootManager getRebootManager() { return rebootManagerProvider.get(); }
    @Override public ActionDispatcher getActionDispatcher() { return actionDispatcherProvider.get(); }
    @Override public VoLteManager getVoLteManager() { return voLteManagerProvider.get(); }
    @Override public RepositoryCleaner getRepositoryCleaner() { return repositoryCleanerProvider.get(); }
    @Override public DialogQueue getDialogQueue() { return dialogQueueProvider.get(); }
    @Override public MetadataCollector getMetadataCollector() { return metadataCollectorProvider.get(); }
    @Override public IntegratorBroadcaster getIntegratorBroadcaster() { return integratorBroadcasterProvider.get(); }
    @Override public WorkScheduler getWorkScheduler() { return workSchedulerProvider.get(); }
    @Override public ProcessingManager getProcessingManager() { return processingManagerProvider.get(); }
    @Override public NotificationEngine getNotificationEngine() { return notificationEngineProvider.get(); }
    @Override public RequestRunner getRequestRunner() { return requestRunnerProvider.get(); }
    @Override public SettingsIntentSource getSettingsIntentSource() { return appComponent.getSettingsIntentSource(); }
    @Override public ValdeNixManager getValdeNixManager() { return valdeNixManagerProvider.get(); }
    @Override public RegistrationController getRegistrationController() { return registrationControllerProvider.get(); }
    @Override public RingerController getRingerController() { return ringerControllerProvider.get(); }
    @Override public ZenModeController getZenModeController() { return zenModeControllerProvider.get(); }

    public static final class Builder {
        private AppModule appModule;
        private CoreComponent coreComponent;
        private AppComponent appComponent;
        private graph.AppGraph manager;
        private SessionComponent sessionComponent;

        private Builder() {
        }

        public Builder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public Builder coreComponent(CoreComponent coreComponent) {
            this.coreComponent = Preconditions.checkNotNull(coreComponent);
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public Builder manager(graph.AppGraph manager) {
            this.manager = Preconditions.checkNotNull(manager);
            return this;
        }

        public Builder sessionComponent(SessionComponent sessionComponent) {
            this.sessionComponent = Preconditions.checkNotNull(sessionComponent);
            return this;
        }

        public AppGraph build() {
            if (appModule == null) {
                this.appModule = new AppModule();
            }
            Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
            Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
            Preconditions.checkBuilderRequirement(manager, graph.AppGraph.class);
            Preconditions.checkBuilderRequirement(sessionComponent, SessionComponent.class);
            return new DaggerAppComponent(appModule, coreComponent, appComponent, manager, sessionComponent);
        }
    }
}
