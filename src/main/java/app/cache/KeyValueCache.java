package app.cache;

import c3.a_2;
import c3.i_2;
import c3.n_2;
import c3.t_2;

/**
 * Represents a cache that maintains and provides access to the data stored by key.
 * @param <K> type of the key
 * @param <V> type of the value
 */
public interface KeyValueCache<K, V> {

	/**
	 * Stores value for provided key
	 * @return a Completable instance that indicates when operation is completed
	 */
	a_2 put(K key, V value);

	/**
	 * Gets value associated with provided key
	 * @return a Maybe instance that emits the actual value once retrieved and completes
	 */
	i_2<V> get(K key);

	/**
	 * Removes value for provided key
	 */
	a_2 remove(K key);

	/**
	 * Returns keys of all stored values
	 */
	n_2<K> keys();

	/**
	 * Counts total number of stored values
	 */
	t_2<Integer> count();

	/**
	 * Emits the stored size for the key, or completes empty when the key has no value.
	 */
	i_2<Long> sizeOf(K key);

	/**
	 * Checks if value for provided key exists in cache
	 */
	t_2<Boolean> contains(K key);

	/**
	 * Ensures all data is flushed into the permanent storage
	 */
	a_2 flush();

	/**
	 * Closes all underlying resources
	 */
	a_2 close();

}
