// Stands in for javax.inject.Provider under its renamed name p3.a_2.
package p3;

public interface a_2<T> extends javax.inject.Provider<T> {
}
