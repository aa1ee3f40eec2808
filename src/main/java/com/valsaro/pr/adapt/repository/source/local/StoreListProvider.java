/*
 * Opens every key-value cache that a StorageConfig describes, as a list.
 */
package com.valsaro.pr.adapt.repository.source.local;

import java.util.List;

import app.cache.KeyValueCache;

public interface StoreListProvider<K, V> {

    List<KeyValueCache<K, V>> openAll(final StorageConfig config);
}
