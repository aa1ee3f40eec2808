// Stands in for androidx.lifecycle.LifecycleOwner under its shrunk name n_2.
package androidx.lifecycle;

public interface n_2 extends LifecycleOwner {
}
