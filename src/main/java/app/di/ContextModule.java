package app.di;

import android.content.Context;

import dagger.internal.Preconditions;

/**
 * Holds the application Context for the graph; it rejects null at construction.
 */
public class ContextModule {
    private final Context context;

    ContextModule(Context context) {
        // Fails fast so that no graph is ever built around a null context.
        Preconditions.checkNotNull(context);
        this.context = context;
    }

    Context getContext() {
        return this.context;
    }
}
