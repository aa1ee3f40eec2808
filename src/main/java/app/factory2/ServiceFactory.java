/*
 * Supplies NotificationEngine objects for dependency injection. The static create method bundles
 * five providers into a factory, and get() forwards their values to newInstance. newInstance calls
 * the NotificationEngine constructor, so code that already holds the five dependencies can skip
 * the providers.
 */
package app.factory2;

import android.content.Context;

import action.ActionDispatcher;

import app.notification.NotificationController;

import com.valsaro.pr.adapt.gui.NotificationBranding;
import com.valsaro.pr.adapt.utils.NotificationIdGenerator;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Every get() builds a new NotificationEngine from five providers, each resolved once per call.
 */
public final class ServiceFactory implements Factory<NotificationEngine> {
    private final Provider<Context> contextProvider;

    /**
     * Supplies the NotificationController, passed as the engine's second argument.
     */
    private final Provider<NotificationController> stateProvider;

    /**
     * Supplies the NotificationBranding, the engine's third argument.
     */
    private final Provider<NotificationBranding> uiProvider;

    /**
     * Supplies the ActionDispatcher, the engine's fourth argument.
     */
    private final Provider<ActionDispatcher> preferencesProvider;

    /**
     * Supplies the NotificationIdGenerator, the engine's last argument.
     */
    private final Provider<NotificationIdGenerator> utilsProvider;

    public ServiceFactory(Provider<Context> contextProvider,
                          Provider<NotificationController> stateProvider, Provider<NotificationBranding> uiProvider,
                          Provider<ActionDispatcher> preferencesProvider,
                          Provider<NotificationIdGenerator> utilsProvider) {
        this.contextProvider = contextProvider;
        this.stateProvider = stateProvider;
        this.uiProvider = uiProvider;
        this.preferencesProvider = preferencesProvider;
        this.utilsProvider = utilsProvider;
    }

    @Override
    public NotificationEngine get() {
        // The argument order must match the NotificationEngine constructor: context, controller,
        // branding, dispatcher, id generator.
        return newInstance(contextProvider.get(), stateProvider.get(),
                uiProvider.get(), preferencesProvider.get(), utilsProvider.get());
    }

    /**
     * Only stores the providers; none of them is resolved until get() is called.
     */
    public static ServiceFactory create(Provider<Context> contextProvider,
                                        Provider<NotificationController> stateProvider,
                                        Provider<NotificationBranding> uiProvider,
                                        Provider<ActionDispatcher> preferencesProvider,
                                        Provider<NotificationIdGenerator> utilsProvider) {
        return new ServiceFactory(contextProvider, stateProvider, uiProvider, preferencesProvider, utilsProvider);
    }

    /**
     * Takes the dependencies in the same order as the engine's constructor and adds no checks of
     * its own.
     */
    public static NotificationEngine newInstance(Context context, NotificationController appState,
                                               NotificationBranding notificationUi, ActionDispatcher preferences,
                                               NotificationIdGenerator notificationUtils) {
        return new NotificationEngine(context, appState, notificationUi, preferences, notificationUtils);
    }
}
