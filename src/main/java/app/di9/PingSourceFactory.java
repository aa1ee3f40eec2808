/*
 * Turns a ReportClient into a RepositoryQuery over PendingActionsSource by delegating to the
 * module's providePingSource. get() fetches the client from the provider each time it runs.
 */
package app.di9;

import com.valsaro.pr.adapt.repository.ping.PendingActionsSource;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;
import report.ReportClient;
import repository.RepositoryQuery;

public final class PingSourceFactory implements Factory<RepositoryQuery<PendingActionsSource>> {
    private final Providers module;
    private final Provider<ReportClient> provider;

    public PingSourceFactory(Providers module, Provider<ReportClient> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static PingSourceFactory create(Providers module, Provider<ReportClient> provider) {
        return new PingSourceFactory(module, provider);
    }

    public static RepositoryQuery<PendingActionsSource> newInstance(Providers module,
                                                                    ReportClient reportClient) {
        // A null result from the module is rejected here with a NullPointerException rather than
        // handed on to the graph.
        return Preconditions.checkNotNullFromProvides(module.providePingSource(reportClient));
    }

    @Override
    public RepositoryQuery<PendingActionsSource> get() {
        return newInstance(module, provider.get());
    }
}
