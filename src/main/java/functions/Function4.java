package functions;

/**
 * Four-argument callable whose result type is carried by the shared base interface.
 */
public interface Function4<P1, P2, P3, P4, R> extends kotlin.Function<R> {
    R invoke(P1 p1, P2 p2, P3 p3, P4 p4);
}
