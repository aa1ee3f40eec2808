/*
 * Builds LaunchActionHandler objects for the Dagger graph from a Context, a UriMapper and a
 * NotificationIdGenerator. Storing the providers costs nothing; the values are fetched only when
 * get() runs and then go to newInstance, which calls the constructor.
 */
package app.action;

import android.content.Context;

import com.valsaro.pr.adapt.utils.NotificationIdGenerator;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.factory.service.UriMapper;

public final class ClientFactory implements Factory<LaunchActionHandler> {
    private final Provider<Context> contextProvider;
    private final Provider<UriMapper> configProvider;
    private final Provider<NotificationIdGenerator> utilsProvider;

    public ClientFactory(Provider<Context> contextProvider, Provider<UriMapper> configProvider,
                         Provider<NotificationIdGenerator> utilsProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.utilsProvider = utilsProvider;
    }

    public static ClientFactory create(Provider<Context> contextProvider,
                                       Provider<UriMapper> configProvider,
                                       Provider<NotificationIdGenerator> utilsProvider) {
        return new ClientFactory(contextProvider, configProvider, utilsProvider);
    }

    /**
     * Static, so a handler can also be built directly from values already in hand, with no
     * providers involved.
     */
    public static LaunchActionHandler newInstance(Context context, UriMapper config,
                                                  NotificationIdGenerator utils) {
        return new LaunchActionHandler(context, config, utils);
    }

    @Override
    public LaunchActionHandler get() {
        // No caching happens here: every get() reads the three providers in order and returns a
        // fresh handler.
        return newInstance(contextProvider.get(), configProvider.get(), utilsProvider.get());
    }
}
