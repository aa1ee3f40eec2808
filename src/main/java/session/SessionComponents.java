/*
 * Builds the session-level graph from a core module and an app component, and build refuses to
 * finish unless both were supplied. initialize wires each object that a getter returns behind a
 * DoubleCheck provider, so each getter builds its object on the first call and then returns that
 * same instance for the component's lifetime. The context, connectivity manager and Bluetooth
 * wrapper are pulled from the app component on demand through small Factory adapters that reject
 * null. inject hands the cached event dispatcher to a receiver, so receivers and the package
 * installer share one dispatcher.
 */
package session;

import android.content.Context;

import bluetooth.BluetoothManagerWrapper;

import com.valsaro.pr.adapt.android.net.ConnectivityManagerBase;

import com.valsaro.pr.adapt.rx.pm.RxPackageInstaller;
import com.valsaro.pr.adapt.rx.pm.RxPackageInstallerFactory;
import com.valsaro.pr.adapt.rx.pm.SessionEventDispatcher;
import com.valsaro.pr.adapt.rx.pm.SessionEventDispatcherFactory;
import com.valsaro.pr.adapt.rx.pm.SessionEventReceiver;
import com.valsaro.pr.adapt.rx.pm.SessionEventReceiverInjector;

import app.connectivity.RxConnectivityManager;
import app.connectivity.RxConnectivityManagerFactory;

import app.di.AppComponent;

import di.core.CoreComponent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

import bluetooth.tethering.BluetoothTetheringManager;
import bluetooth.tethering.BluetoothTetheringManagerFactory;

import app.wifi.WifiStateObservable;
import app.wifi.WifiStateObservableFactory;

@SuppressWarnings({"unchecked", "rawtypes"})
final class SessionComponents {

    // Each call returns a new Builder; both setters must be called before build.
    public static SessionComponents.Builder builder() {
        return new SessionComponents.Builder();
    }

    // Setters reject null immediately; calling a setter again replaces the earlier value.
    static final class Builder {
        private CoreComponent sessionModule;
        private AppComponent appComponent;

        private Builder() {
        }

        public SessionComponents.Builder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }

        public SessionComponents.Builder sessionModule(CoreComponent sessionModule) {
            this.sessionModule = Preconditions.checkNotNull(sessionModule);
            return this;
        }

        /**
         * Checks sessionModule before appComponent, so with neither set the IllegalStateException
         * names di.core.CoreComponent.
         */
        public SessionComponentApi build() {
            Preconditions.checkBuilderRequirement(sessionModule, CoreComponent.class);
            Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
            return new SessionComponents.SessionComponentImpl(sessionModule, appComponent);
        }
    }

    // Holds one cached provider per exposed object plus unscoped adapters onto appComponent.
    private static final class SessionComponentImpl implements SessionComponentApi {
        private final SessionComponentImpl sessionComponentImpl = this;

        private Factory<BluetoothManagerWrapper> provideBluetoothWrapperProvider;

        private Provider<SessionEventDispatcher> eventDispatcherProvider;

        private Factory<ConnectivityManagerBase> providesSystemConnectivityManagerProvider;

        private Provider<BluetoothTetheringManager> bluetoothTetheringManagerProvider;

        private Provider<WifiStateObservable> wifiStateObservableProvider;

        private Factory<Context> contextProvider;

        private Provider<RxConnectivityManager> rxConnectivityManagerProvider;

        private Provider<RxPackageInstaller> rxPackageInstallerProvider;

        private SessionComponentImpl(CoreComponent sessionModule, AppComponent appComponent) {

            initialize(sessionModule, appComponent);

        }

        /**
         * Order is required: contextProvider and eventDispatcherProvider are assigned first
         * because the installer and tethering factories store the values those fields hold when
         * create runs; creating the factories earlier would hand them null.
         */
        private void initialize(final CoreComponent sessionModule,
                                final AppComponent appComponent) {
            this.contextProvider = new ProvideContextProvider(appComponent);
            // A single scoped dispatcher reaches both the package installer and every receiver
            // passed to inject.
            this.eventDispatcherProvider = DoubleCheck.provider(SessionEventDispatcherFactory.getInstance());
            this.rxPackageInstallerProvider = DoubleCheck.provider(RxPackageInstallerFactory.create(contextProvider, eventDispatcherProvider));
            this.providesSystemConnectivityManagerProvider = new ProvideSystemConnectivityManagerProvider(appComponent);
            // The wrapped RxConnectivityManager is built on the first stateStore call, from the
            // connectivity manager appComponent supplies, and reused afterwards.
            this.rxConnectivityManagerProvider = DoubleCheck.provider(RxConnectivityManagerFactory.create(providesSystemConnectivityManagerProvider));
            this.provideBluetoothWrapperProvider = new ProvideBluetoothWrapperProvider(appComponent);
            this.bluetoothTetheringManagerProvider = DoubleCheck.provider(BluetoothTetheringManagerFactory.create(contextProvider, provideBluetoothWrapperProvider));
            this.wifiStateObservableProvider = DoubleCheck.provider(WifiStateObservableFactory.create(contextProvider));
        }

        /**
         * Sets the receiver's dispatcher to the scoped instance; injecting the same receiver twice
         * sets the same dispatcher again.
         */
        private SessionEventReceiver injectSessionEventReceiver(SessionEventReceiver instance) {
            SessionEventReceiverInjector.injectDispatcher(instance, eventDispatcherProvider.get());
            return instance;
        }

        @Override
        public WifiStateObservable eventHandler() {
            return wifiStateObservableProvider.get();
        }

        @Override
        public BluetoothTetheringManager sessionManager() {
            return bluetoothTetheringManagerProvider.get();
        }

        @Override
        public RxConnectivityManager stateStore() {
            return rxConnectivityManagerProvider.get();
        }

        @Override
        public RxPackageInstaller sessionProvider() {
            return rxPackageInstallerProvider.get();
        }

        /**
         * Does not create the receiver; the caller passes an existing SessionEventReceiver, whose
         * dispatcher is then filled.
         */
        @Override
        public void inject(SessionEventReceiver sessionEventReceiver) {
            injectSessionEventReceiver(sessionEventReceiver);
        }


        /**
         * Each adapter in this group asks appComponent again on every get and throws
         * NullPointerException on a null result; none of them caches.
         */
        private static final class ProvideSystemConnectivityManagerProvider implements Factory<ConnectivityManagerBase> {
            private final AppComponent appComponent;

            ProvideSystemConnectivityManagerProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public ConnectivityManagerBase get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getConnectivityManager());
            }
        }

        private static final class ProvideBluetoothWrapperProvider implements Factory<BluetoothManagerWrapper> {
            private final AppComponent appComponent;

            ProvideBluetoothWrapperProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public BluetoothManagerWrapper get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getBluetoothManager());
            }
        }

        private static final class ProvideContextProvider implements Factory<Context> {
            private final AppComponent appComponent;

            ProvideContextProvider(AppComponent appComponent) {
                this.appComponent = appComponent;
            }

            @Override
            public Context get() {
                return Preconditions.checkNotNullFromComponent(appComponent.getContext());
            }
        }
    }
}
