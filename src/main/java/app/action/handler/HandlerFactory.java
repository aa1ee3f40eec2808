/*
 * Dagger-style factory that wraps one Provider of CompositeActionGenerator and builds a new
 * BasicActionHandler from it on each get() call.
 */
package app.action.handler;

import app.action.CompositeActionGenerator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HandlerFactory implements Factory<BasicActionHandler> {
    private final Provider<CompositeActionGenerator> provider;

    public HandlerFactory(Provider<CompositeActionGenerator> provider) {
        this.provider = provider;
    }

    @Override
    public BasicActionHandler get() {
        // The generator is fetched from the Provider at call time, not when the factory is built.
        return newInstance(provider.get());
    }

    public static HandlerFactory create(Provider<CompositeActionGenerator> provider) {
        return new HandlerFactory(provider);
    }

    /**
    * Creates a new {@link BasicActionHandler} from the given {@link CompositeActionGenerator}.
    */
    public static BasicActionHandler newInstance(CompositeActionGenerator dispatcher) {
        return new BasicActionHandler(dispatcher);
    }
}
