package app.ui;

import androidx.lifecycle.LifecycleOwner;

/**
 * Owner of a saved state registry.
 */
public interface SavedStateOwner extends LifecycleOwner {
    /**
     * Returns the {@link androidx.savedstate.SavedStateRegistry} owned by this class.
     */
    androidx.savedstate.SavedStateRegistry getSavedStateRegistry();
}
