package app.di9;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.sync.RequestFactory;

/**
 * This class has the same simple name as the com.valsaro ping PingRepositoryFactory it consumes.
 * That is why the other type is always written fully qualified, and importing it would clash.
 */
public final class PingRepositoryFactory
        implements Factory<RequestFactory<com.valsaro.pr.adapt.repository.ping.PingRepository>> {
    private final Providers module;
    private final Provider<com.valsaro.pr.adapt.repository.ping.PingRepositoryFactory> provider;

    public PingRepositoryFactory(Providers module,
                                 Provider<com.valsaro.pr.adapt.repository.ping.PingRepositoryFactory> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static PingRepositoryFactory create(Providers module,
                                               Provider<com.valsaro.pr.adapt.repository.ping.PingRepositoryFactory> provider) {
        return new PingRepositoryFactory(module, provider);
    }

    /**
     * Wraps the ping repository factory via providePingConnector. If the module returns null,
     * checkNotNullFromProvides rejects it.
     */
    public static RequestFactory<com.valsaro.pr.adapt.repository.ping.PingRepository> newInstance(Providers module,
                                                             com.valsaro.pr.adapt.repository.ping.PingRepositoryFactory pingRepositoryFactory) {
        return Preconditions.checkNotNullFromProvides(module.providePingConnector(pingRepositoryFactory));
    }

    @Override
    public RequestFactory<com.valsaro.pr.adapt.repository.ping.PingRepository> get() {
        return newInstance(module, provider.get());
    }
}
