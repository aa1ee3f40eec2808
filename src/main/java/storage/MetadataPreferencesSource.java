/*
 * Read-only KeyValueCache that exposes metadata kept in one SharedPreferences file as a single
 * entry under the key "metadata". Two typed stores share that file, one for the string keys and
 * one for the boolean keys from MetadataMapper. get checks contains, then starts from an empty
 * Metadata and merges every string entry, then every boolean entry. count, contains, keys and
 * remove treat both stores as that one entry, and put always fails.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.SingleSource;
import io.reactivex.Single;

import com.valsaro.pr.adapt.repository.RepositoryException;
import com.valsaro.pr.adapt.repository.metadata.Metadata;
import com.valsaro.pr.adapt.repository.source.local.TypedPreferenceStore;

import io.reactivex.functions.BiFunction;

import app.cache.KeyValueCache;

import app.util.collect.MapUtils;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

class MetadataPreferencesSource implements KeyValueCache<String, Metadata> {

    private final TypedPreferenceStore<Boolean> booleanStore;
    private final TypedPreferenceStore<String> stringStore;

    /**
     * Both stores are built on the same preferences instance, each limited to its own key list
     * from MetadataMapper.
     */
    MetadataPreferencesSource(Context context, String fileName) {
        SharedPreferences preferences = TypedPreferenceStore.openPreferences(context, fileName);
        stringStore = TypedPreferenceStore.createStringStore(preferences, MetadataMapper.stringKeys);
        booleanStore = TypedPreferenceStore.createBooleanStore(preferences, MetadataMapper.booleanKeys);
    }

    /**
     * Turns one stored value into a key/value entry; a key whose get() completes empty adds
     * nothing to the collected map.
     */
    private static MaybeSource<Map.Entry> loadKeyEntry(KeyValueCache cache, String key) throws Exception {
        return cache.get(key).map(value -> toEntry(key, value));
    }

    private static Metadata mergeMetadata(BiFunction merger, Metadata metadata, HashMap map) throws Exception {
        return (Metadata) merger.apply(metadata, map);
    }

    private static AbstractMap.SimpleEntry toEntry(String key, Object value) throws Exception {
        return new AbstractMap.SimpleEntry<>(key, value);
    }

    /**
     * Only the literal "metadata" passes; any other key fails with RepositoryException.
     */
    private static void checkKey(String key) throws Exception {
        if (!"metadata".equals(key)) {
            throw new RepositoryException("Invalid key=" + key);
        }
    }

    /**
     * Collects every key of the given store with its value into one HashMap, then lets merger
     * apply that map to metadata. With no stored keys the merger still runs, on an empty map.
     */
    private <T> Single<Metadata> loadMetadata(Metadata metadata, KeyValueCache<String, T> cache, BiFunction<Metadata, Map<String, T>, Metadata> merger) {
        return cache.keys().flatMapMaybe(key -> loadKeyEntry(cache, key)).collectInto(new HashMap<>(), MapUtils::putEntry).map(map -> mergeMetadata(merger, metadata, map));
    }

    private static boolean requireTrue(Boolean flag) throws Exception {
        return flag;
    }

    private MaybeSource<Integer> countEntries(Boolean flag) throws Exception {
        return count().toMaybe();
    }

    private static Boolean isPositive(Integer count) throws Exception {
        return count > 0;
    }

    /**
     * Reduces the larger store count to 1 or 0, since all stored keys form one entry; for example,
     * counts 5 and 2 give max 5, reported as 1.
     */
    private static Integer toBooleanInt(Integer count) throws Exception {
        return count > 0 ? 1 : 0;
    }

    private static boolean requireTrueValue(Boolean flag) throws Exception {
        return flag;
    }

    private SingleSource<Metadata> readMetadataFromPrefs(Metadata metadata) throws Exception {
        return loadMetadata(metadata, stringStore, MetadataMapper::applyStringFlags);
    }

    private SingleSource<Metadata> readFlagsFromPrefs(Metadata metadata) throws Exception {
        return loadMetadata(metadata, booleanStore, MetadataMapper::applyBooleanFlags);
    }

    /**
     * String values are merged first, then boolean flags, and each step starts from the Metadata
     * the previous step produced.
     */
    private MaybeSource readMetadata(Boolean flag) throws Exception {
        MetadataPreferencesSource source = this;
        return Single.just(new Metadata()).flatMap(metadata -> source.readMetadataFromPrefs(metadata)).flatMap(metadata -> source.readFlagsFromPrefs(metadata)).toMaybe();
    }

    @Override // app.cache.KeyValueCache
    public Maybe<Long> sizeOf(String key) {
        // No size is tracked, so sizeOf completes empty for every key.
        return Maybe.empty();
    }

    @Override // app.cache.KeyValueCache
    public Completable remove(String key) {
        // The key is checked before anything is closed. An invalid key fails the Completable and
        // neither store is closed; otherwise the string store closes before the boolean one.
        return Completable.fromAction(() -> checkKey(key)).andThen(stringStore.close()).andThen(booleanStore.close());
    }

    @Override // app.cache.KeyValueCache
    public Completable put(String key, Metadata metadata) {
        // Writes are rejected for every key with RepositoryException.
        return Completable.error(new RepositoryException("Read-only data source"));
    }

    @Override // app.cache.KeyValueCache
    public Completable close() {
        // Closing is the same as removing the single valid key.
        return remove("metadata");
    }

    @Override // app.cache.KeyValueCache
    public Single<Integer> count() {
        // Counts from both stores are combined with Math.max, then reduced to 0 or 1 by
        // toBooleanInt.
        return Single.zip(stringStore.count(), booleanStore.count(), Math::max).map(count -> toBooleanInt(count));
    }

    @Override // app.cache.KeyValueCache
    public Completable flush() {
        // Flushes the string store first; the boolean store flushes only after that completes.
        return stringStore.flush().andThen(booleanStore.flush());
    }

    @Override // app.cache.KeyValueCache
    public Observable<String> keys() {
        // Exactly one key is reported, whether or not any preference is stored.
        return Observable.just("metadata");
    }

    @Override // app.cache.KeyValueCache
    public Single<Boolean> contains(String key) {
        MetadataPreferencesSource source = this;
        // A key other than "metadata" is filtered out and yields false without counting. For
        // "metadata" the answer is true only when count() is above zero; for example, an empty
        // preferences file gives count 0 and false.
        return Single.just("metadata".equals(key)).filter(flag -> requireTrue(flag)).flatMap(flag -> source.countEntries(flag)).map(count -> isPositive(count)).toSingle(Boolean.FALSE);
    }

    @Override // app.cache.KeyValueCache
    public Maybe<Metadata> get(String key) {
        MetadataPreferencesSource source = this;
        // Empty unless contains reports true, so an unknown key or an empty preferences file
        // completes with no value instead of a blank Metadata.
        return contains(key).filter(flag -> requireTrueValue(flag)).flatMap(flag -> source.readMetadata(flag));
    }
}
