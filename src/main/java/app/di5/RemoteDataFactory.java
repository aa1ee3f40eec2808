/*
 * Produces a ConnectivityGatedExecutor by handing an AnyNetworkExecutor and a RanNetworkExecutor
 * to AppModule.selectNetworkExecutor. The result must not be null.
 */
package app.di5;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.valsaro.pr.adapt.data.source.remote.net.AnyNetworkExecutor;
import com.valsaro.pr.adapt.data.source.remote.net.ConnectivityGatedExecutor;
import com.valsaro.pr.adapt.data.source.remote.net.RanNetworkExecutor;

import javax.inject.Provider;

public final class RemoteDataFactory implements Factory<ConnectivityGatedExecutor> {
    private final AppModule module;

    private final Provider<AnyNetworkExecutor> anyExecutorProvider;

    private final Provider<RanNetworkExecutor> ranExecutorProvider;

    public RemoteDataFactory(AppModule module, Provider<AnyNetworkExecutor> anyExecutorProvider, Provider<RanNetworkExecutor> ranExecutorProvider) {
        this.module = module;
        this.anyExecutorProvider = anyExecutorProvider;
        this.ranExecutorProvider = ranExecutorProvider;
    }

    public static RemoteDataFactory create(AppModule module, Provider<AnyNetworkExecutor> anyExecutorProvider, Provider<RanNetworkExecutor> ranExecutorProvider) {
        return new RemoteDataFactory(module, anyExecutorProvider, ranExecutorProvider);
    }

    public static ConnectivityGatedExecutor provideRemoteData(AppModule module, AnyNetworkExecutor anyExecutor, RanNetworkExecutor ranExecutor) {
        // checkNotNullFromProvides throws NullPointerException if selectNetworkExecutor returns
        // null.
        return Preconditions.checkNotNullFromProvides(module.selectNetworkExecutor(anyExecutor, ranExecutor));
    }

    @Override
    public ConnectivityGatedExecutor get() {
        // Both executors are obtained before the module runs, whatever it then does with them.
        // Each get() therefore pays for resolving both, and it fails if either provider throws.
        return provideRemoteData(this.module, this.anyExecutorProvider.get(), this.ranExecutorProvider.get());
    }
}
