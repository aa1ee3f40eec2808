/*
 * Produces a ConnectivityGatedExecutor from a single AnyNetworkExecutor via
 * AppModule.provideNetworkExecutor; unlike RemoteDataFactory, no RanNetworkExecutor is involved.
 * Each get() resolves the executor and calls the module again, and a null result throws
 * NullPointerException.
 */
package app.di5;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.valsaro.pr.adapt.data.source.remote.net.AnyNetworkExecutor;
import com.valsaro.pr.adapt.data.source.remote.net.ConnectivityGatedExecutor;

import javax.inject.Provider;

public final class RemoteServiceFactory implements Factory<ConnectivityGatedExecutor> {
    private final AppModule module;

    private final Provider<AnyNetworkExecutor> executorProvider;

    public RemoteServiceFactory(AppModule module, Provider<AnyNetworkExecutor> executorProvider) {
        this.module = module;
        this.executorProvider = executorProvider;
    }

    public static RemoteServiceFactory create(AppModule module, Provider<AnyNetworkExecutor> executorProvider) {
        return new RemoteServiceFactory(module, executorProvider);
    }

    public static ConnectivityGatedExecutor provideRemoteService(AppModule module, AnyNetworkExecutor executor) {
        return Preconditions.checkNotNullFromProvides(module.provideNetworkExecutor(executor));
    }

    @Override
    public ConnectivityGatedExecutor get() {
        return provideRemoteService(this.module, this.executorProvider.get());
    }
}
