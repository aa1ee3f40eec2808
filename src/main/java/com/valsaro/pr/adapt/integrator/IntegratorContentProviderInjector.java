package com.valsaro.pr.adapt.integrator;

/**
 * The class to inject engine into provider
 */
public final class IntegratorContentProviderInjector {
    /**
     * Replaces any existing engine on the provider.
     */
    public static void injectEngine(IntegratorContentProvider instance, IntegratorEngine engine) {
        instance.integratorEngine = engine;
    }
}
