/*
 * Contract for writing a T to an OutputSupplier, with no checked exception declared.
 */
package app.cache;

import app.io.OutputSupplier;

public interface DataWriter<T> {

    void write(T object, OutputSupplier outputSupplier);

}
