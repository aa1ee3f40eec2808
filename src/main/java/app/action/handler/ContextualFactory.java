/*
 * Dagger-style factory for InstallationActionHandler. It keeps three Providers, and each get()
 * call pulls a Context, a CompositeActionGenerator and a NotificationIdGenerator from them and
 * passes them to newInstance, which calls the handler's constructor. create is the static entry
 * point for building the factory itself.
 */
package app.action.handler;

import android.content.Context;

import app.action.CompositeActionGenerator;

import com.valsaro.pr.adapt.utils.NotificationIdGenerator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextualFactory implements Factory<InstallationActionHandler> {
    private final Provider<Context> contextProvider;

    private final Provider<CompositeActionGenerator> dispatcherProvider;

    private final Provider<NotificationIdGenerator> utilsProvider;

    /**
     * Only stores the Providers, so nothing is resolved until get() runs and dependencies are
     * looked up anew on each call.
     */
    public ContextualFactory(Provider<Context> contextProvider, Provider<CompositeActionGenerator> dispatcherProvider, Provider<NotificationIdGenerator> utilsProvider) {
        this.contextProvider = contextProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.utilsProvider = utilsProvider;
    }

    @Override
    public InstallationActionHandler get() {
        // The Providers are read in constructor-argument order, and each call yields a new
        // handler.
        return newInstance(contextProvider.get(), dispatcherProvider.get(), utilsProvider.get());
    }

    public static ContextualFactory create(Provider<Context> contextProvider, Provider<CompositeActionGenerator> dispatcherProvider, Provider<NotificationIdGenerator> utilsProvider) {
        return new ContextualFactory(contextProvider, dispatcherProvider, utilsProvider);
    }

    /**
    * Creates a new {@link InstallationActionHandler} from the given dependencies.
    */
    public static InstallationActionHandler newInstance(Context context, CompositeActionGenerator dispatcher, NotificationIdGenerator utils) {
        return new InstallationActionHandler(context, dispatcher, utils);
    }
}
