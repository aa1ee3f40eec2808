package app.di;

import android.content.Context;

import com.valsaro.pr.adapt.android.settings.SettingsProviderFactory;
import com.valsaro.pr.adapt.android.settings.SettingsProviderFactoryModule;
import com.valsaro.pr.adapt.android.settings.SystemSettings;
import com.valsaro.pr.adapt.android.settings.SystemSettingsFactory;
import com.valsaro.pr.adapt.android.settings.WfcSettingSource;
import com.valsaro.pr.adapt.android.settings.WfcSettingSourceFactory;

import app.di.context.ContextComponentFactory;
import app.di.context.NfcController;
import app.services.ConfigWrapperProvider;
import app.services.DeviceDetector;
import app.services.DeviceDetectorProvider;
import app.services.ProcessKiller;
import app.singleton.PolicyConfig;
import app.singleton.SingletonProvider;
import app.storage.ExternalStorageFinder;
import app.storage.ExternalStorageFinderFactory;
import app.storage.FileShareHelper;
import app.storage.FileShareHelperFactory;
import bluetooth.BluetoothManagerWrapper;
import bluetooth.BluetoothManagerWrapperProvider;
import bluetooth.PanFactoryProvider;
import bluetoothservice.ShShell;
import bluetoothservice.SuShell;
import io.streams.FileSystem;
import providers.DeviceManager;
import providers.ProviderFactory;
import root.RootUtils;
import root.RootUtilsFactory;

import volumes.FallbackLocator;
import process.ProcessInfoFactory;
import process.ProcessManager;
import process.ProcessManagerFactory;
import location.GpsController;
import gps.GpsControllerFactory;
import images.ImageLoader;
import images.ImageLoaderFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Hand-written core graph: the Builder collects the inputs and ComponentImpl wires the providers.
 */
public final class ComponentBuilder {

    public static final class Builder {
        private ContextModule contextModule;
        private di.core.CoreComponent dependencies;

        private Builder() {
        }

        /**
         * The value is passed through a helper before it is stored.
         */
        public Builder platformDependencies(di.core.CoreComponent dependencies) {
            this.dependencies = Preconditions.checkNotNull(dependencies);
            return this;
        }

        /**
         * The value is passed through a helper before it is stored.
         */
        public Builder contextModule(ContextModule contextModule) {
            this.contextModule = Preconditions.checkNotNull(contextModule);
            return this;
        }

        /**
         * Both inputs must have been set; each is checked against its class before the graph is
         * created.
         */
        public CoreComponent build() {
            Preconditions.checkBuilderRequirement(this.contextModule, ContextModule.class);
            Preconditions.checkBuilderRequirement(this.dependencies, di.core.CoreComponent.class);
            return new ComponentImpl(this.contextModule, this.dependencies);
        }
    }

    /**
     * Most providers are wrapped by DoubleCheck.provider, and that wrapped provider is what every getter
     * reads. The dependency-backed providers and settingsCoreProvider are stored unwrapped, so
     * they call through to their source on every get.
     */
    private static final class ComponentImpl implements CoreComponent {
        private Factory<ShShell> sessionProvider;
        private Factory<SuShell> tokenProvider;
        private final ComponentImpl componentImpl;
        private Provider<Context> contextProvider;
        private Provider<DeviceManager> metricsProvider;
        private Provider<NfcController> nfcControllerProvider;
        private Provider<GpsController> gpsControllerProvider;
        private Provider<ExternalStorageFinder> externalStorageFinderProvider;
        private Provider<ProcessKiller> processKillerProvider;
        private Provider<PolicyConfig> policyConfigProvider;
        private Provider<BluetoothManagerWrapper> bluetoothManagerProvider;
        private Provider<FileShareHelper> fileShareHelperProvider;
        private Provider<ImageLoader> imageLoaderProvider;
        private Factory<WfcSettingSource> settingsCoreProvider;
        private Factory<FileSystem> fileSystemProvider;
        private Provider<RootUtils> rootUtilsProvider;
        private Provider<SettingsProviderFactory> settingsProvider;
        private Provider<FallbackLocator> interceptorProvider;
        private Provider<DeviceDetector> deviceDetectorProvider;
        private Provider<ProcessManager> cacheProvider;
        private Provider<SystemSettings> systemSettingsProvider;

        private ComponentImpl(ContextModule contextModule, di.core.CoreComponent dependencies) {
            // Self-reference kept so the field is set before initialize runs.
            this.componentImpl = this;
            initialize(contextModule, dependencies);
        }

        /**
         * Order matters: each provider must be assigned before any factory below that takes it as
         * an argument reads the field.
         */
        private void initialize(ContextModule contextModule, di.core.CoreComponent dependencies) {
            this.contextProvider = DoubleCheck.provider(ContextProviderFactory.create(contextModule));
            this.deviceDetectorProvider = DoubleCheck.provider(DeviceDetectorProvider.getInstance());
            this.interceptorProvider = DoubleCheck.provider(ProcessInfoFactory.getInstance());
            this.cacheProvider = DoubleCheck.provider(ProcessManagerFactory.getInstance());
            // Needs contextProvider, which is set above.
            this.fileShareHelperProvider = DoubleCheck.provider(FileShareHelperFactory.create(this.contextProvider));
            this.settingsProvider = DoubleCheck.provider(SettingsProviderFactoryModule.getInstance());
            // Depends on cacheProvider, so that provider must be assigned first.
            this.processKillerProvider = DoubleCheck.provider(ConfigWrapperProvider.create(this.cacheProvider));
            // These three read from the platform dependencies on every get and are not wrapped.
            this.fileSystemProvider = new AuthClientProvider(dependencies);
            this.sessionProvider = new SessionProvider(dependencies);
            this.tokenProvider = new TokenProvider(dependencies);
            // Uses five earlier providers; all of them must be set before this line.
            this.rootUtilsProvider = DoubleCheck.provider(RootUtilsFactory.create(this.contextProvider, this.fileSystemProvider, this.cacheProvider, this.sessionProvider, this.tokenProvider));
            this.bluetoothManagerProvider = DoubleCheck.provider(BluetoothManagerWrapperProvider.create(this.contextProvider, PanFactoryProvider.getInstance()));
            this.externalStorageFinderProvider = DoubleCheck.provider(ExternalStorageFinderFactory.create(this.interceptorProvider, this.fileSystemProvider));
            // Not wrapped, so each get call creates a new source from deviceDetectorProvider.
            this.settingsCoreProvider = WfcSettingSourceFactory.create(this.deviceDetectorProvider);
            // Needs settingsCoreProvider and settingsProvider to be assigned already.
            this.systemSettingsProvider = DoubleCheck.provider(SystemSettingsFactory.create(this.contextProvider, this.settingsCoreProvider, this.settingsProvider));
            this.policyConfigProvider = DoubleCheck.provider(SingletonProvider.getInstance());
            this.nfcControllerProvider = DoubleCheck.provider(ContextComponentFactory.create(this.contextProvider));
            this.imageLoaderProvider = DoubleCheck.provider(ImageLoaderFactory.create(this.contextProvider, this.sessionProvider));
            // Reads systemSettingsProvider, so it must come after that assignment.
            this.gpsControllerProvider = DoubleCheck.provider(GpsControllerFactory.create(this.systemSettingsProvider));
            this.metricsProvider = DoubleCheck.provider(ProviderFactory.getInstance());
        }

        @Override
        public Context getContext() {
            return this.contextProvider.get();
        }

        @Override
        public DeviceDetector getDeviceDetector() {
            return this.deviceDetectorProvider.get();
        }

        @Override
        public ImageLoader getImageLoader() {
            return this.imageLoaderProvider.get();
        }

        @Override
        public DeviceManager getDeviceManager() {
            return this.metricsProvider.get();
        }

        @Override
        public SystemSettings getSystemSettings() {
            return this.systemSettingsProvider.get();
        }

        @Override
        public ProcessKiller getProcessKiller() {
            return this.processKillerProvider.get();
        }

        @Override
        public GpsController getGpsController() {
            return this.gpsControllerProvider.get();
        }

        @Override
        public ExternalStorageFinder getExternalStorageFinder() {
            return this.externalStorageFinderProvider.get();
        }

        @Override
        public NfcController getNfcController() {
            return this.nfcControllerProvider.get();
        }

        @Override
        public BluetoothManagerWrapper getBluetoothManager() {
            return this.bluetoothManagerProvider.get();
        }

        @Override
        public FileShareHelper getFileShareHelper() {
            return this.fileShareHelperProvider.get();
        }

        @Override
        public RootUtils getRootUtils() {
            return this.rootUtilsProvider.get();
        }

        @Override
        public PolicyConfig getPolicyConfig() {
            return this.policyConfigProvider.get();
        }
    }

    /**
     * Reads the store from the platform dependencies on each get; the result is checked before it
     * is returned.
     */
    private static final class SessionProvider implements Factory<ShShell> {
        private final di.core.CoreComponent dependencies;

        SessionProvider(di.core.CoreComponent dependencies) {
            this.dependencies = dependencies;
        }

        @Override
        public ShShell get() {
            return Preconditions.checkNotNullFromComponent(this.dependencies.getStore());
        }
    }

    /**
     * Reads the stream factory from the platform dependencies on each get; the result is checked
     * before it is returned.
     */
    private static final class AuthClientProvider implements Factory<FileSystem> {
        private final di.core.CoreComponent dependencies;

        AuthClientProvider(di.core.CoreComponent dependencies) {
            this.dependencies = dependencies;
        }

        @Override
        public FileSystem get() {
            return Preconditions.checkNotNullFromComponent(this.dependencies.getStreamFactory());
        }
    }

    /**
     * Reads the logger from the platform dependencies on each get; the result is checked before it
     * is returned.
     */
    private static final class TokenProvider implements Factory<SuShell> {
        private final di.core.CoreComponent dependencies;

        TokenProvider(di.core.CoreComponent dependencies) {
            this.dependencies = dependencies;
        }

        @Override
        public SuShell get() {
            return Preconditions.checkNotNullFromComponent(this.dependencies.getLogger());
        }
    }

    /**
     * Each call returns a fresh Builder with no inputs set.
     */
    public static Builder builder() {
        return new Builder();
    }
}
