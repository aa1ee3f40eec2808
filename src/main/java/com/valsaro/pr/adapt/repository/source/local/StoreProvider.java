/*
 * Opens a single key-value cache from K to V for a StorageConfig.
 */
package com.valsaro.pr.adapt.repository.source.local;

import app.cache.KeyValueCache;

public interface StoreProvider<K, V> {

    KeyValueCache<K, V> open(final StorageConfig config);
}
