/*
 * Dagger-style factory for NotificationActionHandler. It holds four Providers, and get() asks each
 * for its value in the constructor's order (Context, CompositeActionGenerator, HideActionHandler,
 * NotificationIdGenerator), then passes them to newInstance, which constructs the handler. create
 * builds the factory from the same four Providers.
 */
package app.action.handler;

import android.content.Context;

import app.action.CompositeActionGenerator;

import com.valsaro.pr.adapt.utils.NotificationIdGenerator;

import app.factory2.HideActionHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ControllerFactory implements Factory<NotificationActionHandler> {
    private final Provider<Context> contextProvider;

    private final Provider<CompositeActionGenerator> dispatcherProvider;

    private final Provider<HideActionHandler> storeProvider;

    private final Provider<NotificationIdGenerator> utilsProvider;

    /**
     * Stores the Providers without calling them, so no dependency is created until get() is
     * invoked.
     */
    public ControllerFactory(Provider<Context> contextProvider, Provider<CompositeActionGenerator> dispatcherProvider, Provider<HideActionHandler> storeProvider, Provider<NotificationIdGenerator> utilsProvider) {
        this.contextProvider = contextProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.storeProvider = storeProvider;
        this.utilsProvider = utilsProvider;
    }

    @Override
    public NotificationActionHandler get() {
        // Every call builds a new handler; whether the supplied dependencies are shared between
        // handlers depends on the Providers passed in.
        return newInstance(contextProvider.get(), dispatcherProvider.get(), storeProvider.get(), utilsProvider.get());
    }

    public static ControllerFactory create(Provider<Context> contextProvider, Provider<CompositeActionGenerator> dispatcherProvider, Provider<HideActionHandler> storeProvider, Provider<NotificationIdGenerator> utilsProvider) {
        return new ControllerFactory(contextProvider, dispatcherProvider, storeProvider, utilsProvider);
    }

    /**
    * Creates a new {@link NotificationActionHandler} from the given dependencies.
    */
    public static NotificationActionHandler newInstance(Context context, CompositeActionGenerator dispatcher, HideActionHandler store, NotificationIdGenerator utils) {
        // Argument order must match the handler constructor: context, dispatcher, store, utils.
        return new NotificationActionHandler(context, dispatcher, store, utils);
    }
}
