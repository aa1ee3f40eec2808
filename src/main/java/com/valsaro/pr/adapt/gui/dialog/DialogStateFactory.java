/*
 * Hands out new UninstallResultDispatcher objects through one shared, stateless factory instance,
 * which the nested holder class creates the first time getInstance is used.
 */
package com.valsaro.pr.adapt.gui.dialog;

import dagger.internal.Factory;

public final class DialogStateFactory implements Factory {
    @Override
    public UninstallResultDispatcher get() {
        // Delegates to create, so every call yields a separate dispatcher.
        return create();
    }

    public static DialogStateFactory getInstance() {
        return SingletonHolder.getInstance();
    }

    public static UninstallResultDispatcher create() {
        return new UninstallResultDispatcher();
    }

    private static final class SingletonHolder {
        private static final DialogStateFactory INSTANCE = new DialogStateFactory();

        static DialogStateFactory getInstance() {
            return INSTANCE;
        }
    }
}
