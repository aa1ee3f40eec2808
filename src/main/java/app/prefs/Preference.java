/*
 * Contract for one typed stored value: read, write, presence check and clear.
 */
package app.prefs;

public interface Preference<T> {
    boolean commit(T t);

    boolean isPresent();

    T getOrDefault(T t);

    boolean clear();

    T getValue();

    boolean set(T t);
}
