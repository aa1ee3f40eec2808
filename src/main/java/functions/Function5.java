package functions;

/**
 * Five-parameter callable type; it declares no invoke method of its own here.
 */
public interface Function5<P1, P2, P3, P4, P5, R> extends kotlin.Function<R> {
}
