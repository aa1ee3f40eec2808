// Stands in for dagger.internal.Preconditions under the name inject.Checks.
package inject;

import dagger.internal.Preconditions;

public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(T reference) {
        return Preconditions.checkNotNull(reference);
    }

    public static <T> T checkNotNullFromComponent(T reference) {
        return Preconditions.checkNotNullFromComponent(reference);
    }

    public static <T> T checkNotNullFromProvides(T reference) {
        return Preconditions.checkNotNullFromProvides(reference);
    }

    /** Called on what a module's provide method returned. */
    public static <T> T checkNotNullValue(T reference) {
        return Preconditions.checkNotNullFromProvides(reference);
    }

    /** Called on what a component dependency returned. */
    public static <T> T checkNotNullProvided(T reference) {
        return Preconditions.checkNotNullFromComponent(reference);
    }

    public static <T> void checkBuilderRequirement(T requirement, Class<T> clazz) {
        Preconditions.checkBuilderRequirement(requirement, clazz);
    }

    public static <T> void checkBuilderArgument(T requirement, Class<T> clazz) {
        Preconditions.checkBuilderRequirement(requirement, clazz);
    }
}
