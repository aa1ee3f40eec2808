/*
 * Produces a MessageSource by calling AppModule.provideMessaging on every get(), with no inputs
 * and no caching. A null from the module throws NullPointerException.
 */
package app.di5;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.valsaro.pr.adapt.messaging.MessageSource;

public final class MessagingFactory implements Factory<MessageSource> {
    private final AppModule module;

    public MessagingFactory(AppModule module) {
        this.module = module;
    }

    public static MessagingFactory create(AppModule module) {
        return new MessagingFactory(module);
    }

    public static MessageSource provideMessaging(AppModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideMessaging());
    }

    @Override
    public MessageSource get() {
        return provideMessaging(this.module);
    }
}
