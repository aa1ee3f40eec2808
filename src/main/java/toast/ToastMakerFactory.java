package toast;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Every get() builds a new ToastMaker on the context its provider gives.
 */
public final class ToastMakerFactory implements Factory<ToastMaker> {
    private final Provider<Context> contextProvider;

    public ToastMakerFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public ToastMaker get() {
        return newInstance(contextProvider.get());
    }

    public static ToastMakerFactory create(Provider<Context> contextProvider) {
        return new ToastMakerFactory(contextProvider);
    }

    public static ToastMaker newInstance(Context context) {
        return new ToastMaker(context);
    }
}
