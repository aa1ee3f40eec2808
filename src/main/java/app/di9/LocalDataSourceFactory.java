/*
 * Produces the StoreOpener that maps String keys to PendingActions. It fetches a
 * PendingActionsStore from its provider and hands it to the module's providePendingActionsSource.
 * The module decides the actual object; this class only fetches the store and checks the result.
 */
package app.di9;

import com.valsaro.pr.adapt.repository.ping.PendingActions;
import com.valsaro.pr.adapt.repository.source.local.StoreOpener;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import app.repository.ping.PendingActionsStore;
import javax.inject.Provider;

public final class LocalDataSourceFactory implements Factory<StoreOpener<String, PendingActions>> {

    private final Providers module;
    private final Provider<PendingActionsStore> provider;

    public LocalDataSourceFactory(Providers module, Provider<PendingActionsStore> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static LocalDataSourceFactory create(Providers module, Provider<PendingActionsStore> provider) {
        return new LocalDataSourceFactory(module, provider);
    }

    public static StoreOpener<String, PendingActions> newInstance(Providers module,
                                                                  PendingActionsStore apiStore) {
        // checkNotNullFromProvides throws a NullPointerException if the module method returns
        // null, so a missing source fails here instead of later in a consumer.
        return Preconditions.checkNotNullFromProvides(module.providePendingActionsSource(apiStore));
    }

    @Override
    public StoreOpener<String, PendingActions> get() {
        return newInstance(module, provider.get());
    }
}
