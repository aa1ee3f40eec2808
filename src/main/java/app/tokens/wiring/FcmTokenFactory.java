/*
 * Dagger factory that asks TokenRepositoryModule for a StringSupplier built from a
 * FirebaseCloudMessaging instance read from a provider on each get.
 */
package app.tokens.wiring;

import app.strings.StringSupplier;
import dagger.internal.Preconditions;
import dagger.internal.Factory;
import com.valsaro.pr.adapt.repository.cm.remote.fcm.FirebaseCloudMessaging;
import javax.inject.Provider;

public final class FcmTokenFactory implements Factory<StringSupplier> {
    private final TokenRepositoryModule component;

    private final Provider<FirebaseCloudMessaging> messagingProvider;

    public FcmTokenFactory(
            TokenRepositoryModule component,
            Provider<FirebaseCloudMessaging> messagingProvider) {
        this.component = component;
        this.messagingProvider = messagingProvider;
    }

    /**
     * No caching here; RepositoryComponent wraps this factory in DoubleCheck so one supplier is
     * shared.
     */
    @Override
    public StringSupplier get() {
        return provideFcmToken(component, messagingProvider.get());
    }

    /**
     * Static creation entry that stores the module and the provider.
     */
    public static FcmTokenFactory create(
            TokenRepositoryModule component,
            Provider<FirebaseCloudMessaging> messagingProvider) {
        return new FcmTokenFactory(component, messagingProvider);
    }

    /**
     * A null from fcmToken makes checkNotNullFromProvides throw a NullPointerException rather than
     * return null.
     */
    public static StringSupplier provideFcmToken(
            TokenRepositoryModule component,
            FirebaseCloudMessaging messaging) {
        return Preconditions.checkNotNullFromProvides(component.fcmToken(messaging));
    }
}
