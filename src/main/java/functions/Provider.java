package functions;

/**
 * Zero-argument callable whose result type is carried by the shared base interface.
 */
public interface Provider<R> extends q3.c_2<R> {
    R invoke();
}
