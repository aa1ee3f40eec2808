package functions;

/**
 * Single-argument callable whose result type is carried by the shared base interface.
 */
public interface Function<P1, R> extends q3.c_2<R> {
    R invoke(P1 p1);
}
