package functions;

/**
 * Two-argument callable whose result type is carried by the shared base interface.
 */
public interface ResultCallback<P1, P2, R> extends kotlin.Function<R> {
    R invoke(P1 p1, P2 p2);
}
