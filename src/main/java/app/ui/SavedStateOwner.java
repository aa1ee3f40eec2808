package app.ui;

import androidx.lifecycle.n_2;

/**
 * Owner of a saved state registry.
 */
public interface SavedStateOwner extends n_2 {
    /**
     * Returns the {@link androidx.savedstate.SavedStateRegistry} owned by this class.
     */
    androidx.savedstate.SavedStateRegistry getSavedStateRegistry();
}
