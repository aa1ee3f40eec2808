// Stands in for androidx.arch.core.util.Function under its shrunk name j.a_2.
package j;

public interface a_2<I, O> extends androidx.arch.core.util.Function<I, O> {
}
