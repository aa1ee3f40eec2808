// Stands in for dagger.internal.Preconditions under the name b3.Preconditions (members named as in b3.e_2).
package b3;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> void a(T requirement, Class<T> clazz) {
        e_2.a(requirement, clazz);
    }

    public static <T> T b(T reference) {
        return e_2.b(reference);
    }

    public static <T> T d(T reference) {
        return e_2.d(reference);
    }
}
