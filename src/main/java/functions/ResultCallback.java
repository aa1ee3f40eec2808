package functions;

/**
 * Two-argument callable whose result type is carried by the shared base interface.
 */
public interface ResultCallback<P1, P2, R> extends q3.c_2<R> {
    R invoke(P1 p1, P2 p2);
}
