/*
 * Opens one key-bound store from K to V for a StorageConfig.
 */
package com.valsaro.pr.adapt.repository.source.local;

import app.cache.KeyBoundStore;

public interface StoreOpener<K, V> {

    KeyBoundStore<K, V> open(final StorageConfig config);
}
