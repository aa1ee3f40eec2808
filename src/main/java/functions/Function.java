package functions;

/**
 * Single-argument callable whose result type is carried by the shared base interface.
 */
public interface Function<P1, R> extends kotlin.Function<R> {
    R invoke(P1 p1);
}
