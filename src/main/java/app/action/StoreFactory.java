/*
 * Builds ViewAppsActionHandler objects for the Dagger graph. The three providers are kept as given
 * and read only in get(), whose values go to newInstance for construction.
 */
package app.action;

import android.content.Context;

import com.valsaro.pr.adapt.utils.NotificationIdGenerator;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.factory.service.UriMapper;

public final class StoreFactory implements Factory<ViewAppsActionHandler> {
    private final Provider<Context> contextProvider;
    private final Provider<UriMapper> configProvider;
    private final Provider<NotificationIdGenerator> utilsProvider;

    public StoreFactory(Provider<Context> contextProvider, Provider<UriMapper> configProvider,
                        Provider<NotificationIdGenerator> utilsProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.utilsProvider = utilsProvider;
    }

    public static StoreFactory create(Provider<Context> contextProvider, Provider<UriMapper> configProvider,
                                      Provider<NotificationIdGenerator> utilsProvider) {
        return new StoreFactory(contextProvider, configProvider, utilsProvider);
    }

    /**
     * Static entry point that builds a handler straight from a Context, a UriMapper and a
     * NotificationIdGenerator.
     */
    public static ViewAppsActionHandler newInstance(Context context, UriMapper config,
                                                    NotificationIdGenerator utils) {
        return new ViewAppsActionHandler(context, config, utils);
    }

    @Override
    public ViewAppsActionHandler get() {
        // Every call resolves all three providers again and creates a new handler; sharing depends
        // only on how those providers are scoped.
        return newInstance(contextProvider.get(), configProvider.get(), utilsProvider.get());
    }
}
