package app.provider2;

import bluetoothservice.ServiceFactoryProvider;
import bluetoothservice.ServiceProviderA;
import bluetoothservice.ServiceProviderB;
import bluetoothservice.ShShell;
import bluetoothservice.SuShell;
import di.core.CoreComponent;
import io.streams.FileSystem;

/**
 * Builds the platform dependencies; each one is created once and shared by every component built
 * from them.
 */
public final class ServiceModule implements CoreComponent {
    private final FileSystem streamFactory;

    private final ShShell store;

    private final SuShell logger;

    /**
     * All three are created eagerly. Each getter returns that same instance and never builds a new
     * one.
     */
    private ServiceModule() {
        this.streamFactory = new FileSystem();
        this.store = ServiceProviderA.createInstance(ServiceFactoryProvider.createService());
        this.logger = ServiceProviderB.createInstance(ServiceFactoryProvider.createService());
    }

    /**
     * Every create() call gives a new module with its own instances.
     */
    public static CoreComponent create() {
        return new ServiceModule();
    }

    @Override
    public FileSystem getStreamFactory() {
        return streamFactory;
    }

    @Override
    public ShShell getStore() {
        return store;
    }

    @Override
    public SuShell getLogger() {
        return logger;
    }
}
