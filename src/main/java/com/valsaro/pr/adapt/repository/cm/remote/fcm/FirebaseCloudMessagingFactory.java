/*
 * Dagger factory with no inputs that returns a new FirebaseCloudMessaging on every get(). The
 * factory itself is a single shared instance held in InstanceHolder.
 */
package com.valsaro.pr.adapt.repository.cm.remote.fcm;

import dagger.internal.Factory;

public final class FirebaseCloudMessagingFactory implements Factory {

    public static FirebaseCloudMessagingFactory getInstance() {
        return FirebaseCloudMessagingFactory.InstanceHolder.getInstance();
    }

    public static FirebaseCloudMessaging create() {
        return new FirebaseCloudMessaging();
    }

    @Override
    public FirebaseCloudMessaging get() {
        return FirebaseCloudMessagingFactory.create();
    }

    /**
     * This nested class is loaded only on the first getInstance call, so JVM class initialisation
     * creates INSTANCE exactly once and thread-safely.
     */
    private static final class InstanceHolder {
        private static final FirebaseCloudMessagingFactory INSTANCE = new FirebaseCloudMessagingFactory();

        static FirebaseCloudMessagingFactory getInstance() {
            return INSTANCE;
        }
    }
}
