/*
 * Dagger factory that asks TokenRepositoryModule for a RequestFactory of CmTokenRepository,
 * handing it a connector read from a provider on each get. The module is held directly, not
 * through a provider, so every get uses the same module.
 */
package app.tokens.wiring;

import app.sync.RequestFactory;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.valsaro.pr.adapt.repository.cm.CmTokenRepository;
import com.valsaro.pr.adapt.repository.cm.CmTokenRepositoryConnector;
import javax.inject.Provider;

public final class CmRepositoryFactory implements Factory<RequestFactory<CmTokenRepository>> {
    private final TokenRepositoryModule component;

    private final Provider<CmTokenRepositoryConnector> connectorProvider;

    public CmRepositoryFactory(
            TokenRepositoryModule component,
            Provider<CmTokenRepositoryConnector> connectorProvider) {
        this.component = component;
        this.connectorProvider = connectorProvider;
    }

    /**
     * Reads a fresh connector from its provider each call; any caching comes from whatever wraps
     * this factory.
     */
    @Override
    public RequestFactory<CmTokenRepository> get() {
        return provideRepository(component, connectorProvider.get());
    }

    /**
     * Static creation entry; it stores the module and the provider only.
     */
    public static CmRepositoryFactory create(
            TokenRepositoryModule component,
            Provider<CmTokenRepositoryConnector> connectorProvider) {
        return new CmRepositoryFactory(component, connectorProvider);
    }

    /**
     * Static form of get; the module's result is passed through Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static RequestFactory<CmTokenRepository> provideRepository(
            TokenRepositoryModule component,
            CmTokenRepositoryConnector connector) {
        // A null from requestFactory makes checkNotNullFromProvides throw a NullPointerException
        // here instead of returning null.
        return Preconditions.checkNotNullFromProvides(component.requestFactory(connector));
    }
}
