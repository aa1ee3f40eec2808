package functions;

/**
 * Zero-argument callable whose result type is carried by the shared base interface.
 */
public interface Provider<R> extends kotlin.Function<R> {
    R invoke();
}
