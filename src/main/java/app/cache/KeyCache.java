/*
 * A reactive cache addressed by key, where each entry's metadata is handed out as an input
 * supplier and its state as an output supplier. It also offers size, key listing, count, removal,
 * membership and close.
 */
package app.cache;

import app.io.InputSupplier;
import app.io.OutputSupplier;
import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

public interface KeyCache<K> {

	Single<InputSupplier> getMetadata(K key);

	Single<OutputSupplier> getState(K key);

	Maybe<Long> sizeOf(K key);

	Observable<K> keys();

	Single<Integer> count();

	Completable remove(K key);

	Single<Boolean> contains(K key);

	Completable close();

}
