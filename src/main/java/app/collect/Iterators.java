package app.collect;

import app.util.collect.CollectionUtils;

/**
 * Another name of CollectionUtils: Iterators.skip is CollectionUtils.skip.
 */
public final class Iterators extends CollectionUtils {

    /**
     * The class only re-exposes the helpers it inherits, so it is never instantiated.
     */
    private Iterators() {
    }
}
