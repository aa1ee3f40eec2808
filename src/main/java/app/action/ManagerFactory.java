/*
 * Builds a CompositeActionGenerator for the Dagger graph out of three other action objects, each
 * taken from its own provider only when get() runs. The values are then passed to newInstance,
 * which is the only place the composite is constructed.
 */
package app.action;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ManagerFactory implements Factory<CompositeActionGenerator> {
    private final Provider<IntentActionGenerator> firstProvider;
    private final Provider<LaunchActionHandler> secondProvider;
    private final Provider<ViewAppsActionHandler> thirdProvider;

    public ManagerFactory(Provider<IntentActionGenerator> firstProvider, Provider<LaunchActionHandler> secondProvider,
                          Provider<ViewAppsActionHandler> thirdProvider) {
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
        this.thirdProvider = thirdProvider;
    }

    public static ManagerFactory create(Provider<IntentActionGenerator> firstProvider,
                                        Provider<LaunchActionHandler> secondProvider,
                                        Provider<ViewAppsActionHandler> thirdProvider) {
        return new ManagerFactory(firstProvider, secondProvider, thirdProvider);
    }

    /**
     * Argument order is fixed: the IntentActionGenerator goes in as launcher, the
     * LaunchActionHandler as apps and the ViewAppsActionHandler as app, and they are passed on in
     * that order.
     */
    public static CompositeActionGenerator newInstance(IntentActionGenerator launcher,
                                                       LaunchActionHandler apps,
                                                       ViewAppsActionHandler app) {
        return new CompositeActionGenerator(launcher, apps, app);
    }

    @Override
    public CompositeActionGenerator get() {
        // Providers are read first, second, third on every call, so each get() yields a new
        // composite built from whatever those providers return at that moment.
        return newInstance(firstProvider.get(), secondProvider.get(), thirdProvider.get());
    }
}
