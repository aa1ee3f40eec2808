package app.cache;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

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
	Completable put(K key, V value);

	/**
	 * Gets value associated with provided key
	 * @return a Maybe instance that emits the actual value once retrieved and completes
	 */
	Maybe<V> get(K key);

	/**
	 * Removes value for provided key
	 */
	Completable remove(K key);

	/**
	 * Returns keys of all stored values
	 */
	Observable<K> keys();

	/**
	 * Counts total number of stored values
	 */
	Single<Integer> count();

	/**
	 * Emits the last-modified time stored for the key, or completes empty when the key has no value.
	 */
	Maybe<Long> sizeOf(K key);

	/**
	 * Checks if value for provided key exists in cache
	 */
	Single<Boolean> contains(K key);

	/**
	 * Ensures all data is flushed into the permanent storage
	 */
	Completable flush();

	/**
	 * Closes all underlying resources
	 */
	Completable close();

	/**
	 * Removes every key (the repositories' clear).
	 */
	default Completable clear() {
		return keys().flatMapCompletable(this::remove);
	}

}
