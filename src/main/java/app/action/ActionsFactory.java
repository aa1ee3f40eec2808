/*
 * Builds IntentActionGenerator objects for the Dagger graph. The constructor and create only keep
 * the three providers, so nothing is resolved until get() reads a Context, a UriMapper and a
 * NotificationIdGenerator and passes them to newInstance, the one place the constructor is called.
 */
package app.action;

import android.content.Context;

import com.valsaro.pr.adapt.utils.NotificationIdGenerator;
import dagger.internal.Factory;
import javax.inject.Provider;
import app.factory.service.UriMapper;

public final class ActionsFactory implements Factory<IntentActionGenerator> {
    private final Provider<Context> contextProvider;
    private final Provider<UriMapper> configProvider;
    private final Provider<NotificationIdGenerator> utilsProvider;

    public ActionsFactory(Provider<Context> contextProvider, Provider<UriMapper> configProvider,
                          Provider<NotificationIdGenerator> utilsProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.utilsProvider = utilsProvider;
    }

    public static ActionsFactory create(Provider<Context> contextProvider,
                                        Provider<UriMapper> configProvider,
                                        Provider<NotificationIdGenerator> utilsProvider) {
        return new ActionsFactory(contextProvider, configProvider, utilsProvider);
    }

    /**
     * Being static, this also lets graph code that already holds the three values build a
     * generator without any providers.
     */
    public static IntentActionGenerator newInstance(Context context, UriMapper config,
                                                    NotificationIdGenerator utils) {
        return new IntentActionGenerator(context, config, utils);
    }

    @Override
    public IntentActionGenerator get() {
        // Each call asks all three providers again and constructs a new generator; whether the
        // arguments are shared depends only on how those providers are scoped.
        return newInstance(contextProvider.get(), configProvider.get(), utilsProvider.get());
    }
}
