package app.cache;

import app.io.InputSupplier;
import app.io.OutputSupplier;
import c3.a_2;
import c3.i_2;
import c3.n_2;
import c3.t_2;

/**
 * Keyed store that hands out input suppliers for reading metadata and output suppliers for writing
 * state, instead of typed values.
 */
public interface KeyCache<K> {

	t_2<InputSupplier> getMetadata(K key);

	t_2<OutputSupplier> getState(K key);

	i_2<Long> sizeOf(K key);

	n_2<K> keys();

	t_2<Integer> count();

	a_2 remove(K key);

	t_2<Boolean> contains(K key);

	a_2 close();

}
