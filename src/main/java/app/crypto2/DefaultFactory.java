/*
 * Dependency-free factory whose get() returns a new CryptoFactory each time, while the factory
 * itself is a single instance kept in a nested holder class.
 */
package app.crypto2;

import dagger.internal.Factory;

public final class DefaultFactory implements Factory<CryptoFactory> {
    @Override
    public CryptoFactory get() {
        return create();
    }

    public static DefaultFactory getInstance() {
        return Holder.getInstance();
    }

    /**
    * Creates a new {@link CryptoFactory}.
    */
    public static CryptoFactory create() {
        return new CryptoFactory();
    }

    /**
     * The JVM initializes the holder's static field only when getInstance first touches this
     * class.
     */
    private static final class Holder {
        private static final DefaultFactory INSTANCE = new DefaultFactory();

        static DefaultFactory getInstance() {
            return INSTANCE;
        }
    }
}
