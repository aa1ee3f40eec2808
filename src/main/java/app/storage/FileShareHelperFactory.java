/*
 * Builds a new FileShareHelper from the context provider on every get(); newInstance reaches the
 * helper's package-private constructor from within its package.
 */
package app.storage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FileShareHelperFactory implements Factory<FileShareHelper> {
    private final Provider<Context> context;

    public FileShareHelperFactory(Provider<Context> context) {
        this.context = context;
    }

    @Override
    public FileShareHelper get() {
        return newInstance(context.get());
    }

    /**
     * Stores the provider only; the context is not read until get().
     */
    public static FileShareHelperFactory create(Provider<Context> context) {
        return new FileShareHelperFactory(context);
    }

    public static FileShareHelper newInstance(Context context) {
        return new FileShareHelper(context);
    }
}
