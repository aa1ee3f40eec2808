package images;

import android.content.Context;

import bluetoothservice.ShShell;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Every get() builds a new ImageLoader from the context and the shell its providers give.
 */
public final class ImageLoaderFactory implements Factory<ImageLoader> {
    private final Provider<Context> contextProvider;

    private final Provider<ShShell> shellProvider;

    public ImageLoaderFactory(Provider<Context> contextProvider, Provider<ShShell> shellProvider) {
        this.contextProvider = contextProvider;
        this.shellProvider = shellProvider;
    }

    @Override
    public ImageLoader get() {
        return newInstance(contextProvider.get(), shellProvider.get());
    }

    public static ImageLoaderFactory create(Provider<Context> contextProvider, Provider<ShShell> shellProvider) {
        return new ImageLoaderFactory(contextProvider, shellProvider);
    }

    public static ImageLoader newInstance(Context context, ShShell shell) {
        return new ImageLoader(context, shell);
    }
}
