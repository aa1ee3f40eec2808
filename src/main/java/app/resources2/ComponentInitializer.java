package app.resources2;

import android.content.Context;

import java.util.List;

/**
 * Creates a component from a context and declares the initializers it depends on.
 *
 * @param <T> The component created.
 */
public interface ComponentInitializer<T> {
    /**
     * @param context A context from which to obtain initialization parameters.
     * @return The created component.
     */
    T create(Context context);

    /**
     * @return The types of the initializers this one depends on.
     */
    List<Class<? extends ComponentInitializer<?>>> dependencies();
}
