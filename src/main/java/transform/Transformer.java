package transform;

/**
 * Turns one value into another: a file path into a File, an intent into the one to launch.
 */
@FunctionalInterface
public interface Transformer<F, T> {

    T apply(F input);
}
