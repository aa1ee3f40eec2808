// Stands in for dagger.internal.Preconditions under the name di.Preconditions.
package di;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        return dagger.internal.Preconditions.checkNotNull(reference);
    }

    /** checkNotNullFromComponent. */
    public static <T> T checkNotNullResult(T reference) {
        return dagger.internal.Preconditions.checkNotNullFromComponent(reference);
    }

    /** checkBuilderRequirement. */
    public static <T> void checkRequired(T requirement, Class<T> clazz) {
        dagger.internal.Preconditions.checkBuilderRequirement(requirement, clazz);
    }
}
