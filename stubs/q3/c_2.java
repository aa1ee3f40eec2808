// Stands in for kotlin.Function under its shrunk name q3.c_2.
package q3;

public interface c_2<R> extends kotlin.Function<R> {
}
