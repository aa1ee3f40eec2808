/*
 * Wraps a fixed set of SharedPreferences keys as a reactive key-value cache of one value type,
 * using the reader and writer pair chosen by the boolean, int or string factory method. Reads go
 * straight to SharedPreferences, so they do not see pending changes. put, remove and close only
 * queue changes on one lazily created, shared editor. Nothing is written until flush commits that
 * editor and drops it, so the next change starts a fresh one. Keys off the allowed list are hidden
 * from reads and rejected with RepositoryException on writes.
 */
package com.valsaro.pr.adapt.repository.source.local;

import android.content.Context;
import android.content.SharedPreferences;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;

import app.cache.KeyValueCache;

import app.util.collect.CollectionUtils;

import com.valsaro.pr.adapt.repository.RepositoryException;

import app.text.Optional;
import app.text.Preconditions;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function3;

import java.util.Arrays;
import java.util.List;

public class TypedPreferenceStore<V> implements KeyValueCache<String, V> {

    private final List<String> allowedKeys;
    private final SharedPreferences preferences;
    /**
     * Reads one key's value; a null result makes get complete empty.
     */
    private final BiFunction<SharedPreferences, String, V> reader;
    /**
     * Applies a value for a key to the given editor and returns that editor.
     */
    private final Function3<SharedPreferences.Editor, String, V, SharedPreferences.Editor> writer;

    private SharedPreferences.Editor editor;

    private TypedPreferenceStore(
            final SharedPreferences preferences,
            final String[] keys,
            final BiFunction<SharedPreferences, String, V> reader,
            final Function3<SharedPreferences.Editor, String, V, SharedPreferences.Editor> writer
    ) {
        super();
        this.allowedKeys = Arrays.asList(keys);
        this.preferences = preferences;
        this.reader = reader;
        this.writer = writer;
    }

    private List<String> listKeys() {
        return CollectionUtils.intersection(preferences.getAll().keySet(), allowedKeys);
    }

    public static TypedPreferenceStore<Boolean> createBooleanStore(
            final SharedPreferences preferences,
            final String[] keys
    ) {
        return new TypedPreferenceStore<>(
                preferences,
                keys,
                TypedPreferenceStore::readBoolean,
                (editor, key, value) -> editor.putBoolean(key, value)
        ); 
    }

    public static TypedPreferenceStore<Integer> createIntStore(
            final SharedPreferences preferences,
            final String[] keys
    ) {
        return new TypedPreferenceStore<>(
                preferences,
                keys,
                TypedPreferenceStore::readInt,
                (editor, key, value) -> editor.putInt(key, value)
        );
    }

    /**
     * Opens the named preferences file in private mode; the name must be non-empty.
     */
    public static SharedPreferences openPreferences(
            final Context context,
            final String name
    ) {
        Preconditions.checkNotEmpty(name);
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static TypedPreferenceStore<String> createStringStore(
            final SharedPreferences preferences,
            final String[] keys
    ) {
        return new TypedPreferenceStore<>(
                preferences,
                keys,
                TypedPreferenceStore::readString,
                (editor, key, value) -> editor.putString(key, value)
        );
    }

    private synchronized SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    private Boolean isAllowedKey(String key, Boolean allowed) throws Exception {
        return allowed && allowedKeys.contains(key);
    }

    /**
     * An absent key reads as false. get checks presence first, so this default appears only if the
     * key disappears between the two checks.
     */
    private static Boolean readBoolean(final SharedPreferences preferences, final String key) throws
            Exception {
        return preferences.getBoolean(key, false);
    }

    private static Integer readInt(
            final SharedPreferences preferences,
            final String key
    ) throws Exception {
        // An absent key reads as Integer.MIN_VALUE, which get would pass on as a real value
        // because only null results are filtered out.
        return preferences.getInt(key, Integer.MIN_VALUE);
    }

    private static String readString(SharedPreferences preferences, String key) throws Exception {
        // The null default lets readValue turn an absent string into an empty Optional.
        return preferences.getString(key, null);
    }

    private Optional<V> readValue(String key) throws Exception {
        return Optional.ofNullable(reader.apply(preferences, key));
    }

    private ObservableSource streamKeys() throws Exception {
        return Observable.fromIterable(listKeys());
    }

    private String validateRemoveKey(String key) throws Exception {
        return requireAllowed(key);
    }

    private synchronized SharedPreferences.Editor removeFromEditor(String key) throws Exception {
        return getEditor().remove(key);
    }

    /**
     * Completes empty when the key is not allowed, not stored, or reads as null. For example, with
     * allowed {a} and only a=true stored, a gives true and b gives empty.
     */
    @Override
    public Maybe<V> get(String key) {
        return Maybe.just(key)
                .filter(allowedKeys::contains)
                .filter(preferences::contains)
                .map(this::readValue)
                .filter(Optional::isPresent)
                .map(Optional::get);
    }

    @Override
    public Maybe<Long> sizeOf(String key) {
        return Maybe.empty();
    }

    /**
     * Validates first, so a disallowed key fails with RepositoryException. An allowed removal
     * stays pending on the editor until flush.
     */
    @Override
    public Completable remove(String key) {
        return Single.fromCallable(() -> validateRemoveKey(key))
                .map(this::removeFromEditor)
                .ignoreElement();
    }

    /**
     * Ignores its editor argument; removeFromEditor fetches the shared editor itself, which is the
     * same instance.
     */
    private ObservableSource removeAllKeys(SharedPreferences.Editor editor) throws Exception {
        return Observable.fromIterable(allowedKeys)
                .map(this::removeFromEditor);
    }

    private String validatePutKey(String key) throws Exception {
        return requireAllowed(key);
    }

    private SharedPreferences.Editor editorFor(String key) throws Exception {
        return getEditor();
    }

    /**
     * Casts the Object back to V before handing it to the writer. The editor parameter is ignored
     * in favour of the shared editor.
     */
    private synchronized SharedPreferences.Editor putValue(
            String key,
            Object value,
            SharedPreferences.Editor editor
    ) throws Exception {
        return writer.apply(getEditor(), key, (V) value);
    }

    @Override
    public Completable put(final String key, final V value) {
        return Single.fromCallable(() -> validatePutKey(key))
                .map(this::editorFor)
                .map(editor -> putValue(key, value, editor))
                .ignoreElement();
    }

    /**
     * Queues removal of every allowed key but does not commit; the entries leave storage only
     * after flush.
     */
    @Override
    public Completable close() {
        return Single.fromCallable(this::getEditor)
                .flatMapObservable(this::removeAllKeys)
                .ignoreElements();
    }

    @Override
    public Single<Integer> count() {
        return Single.fromCallable(this::listKeys).map(List::size);
    }

    /**
     * Commits pending edits and clears the field so the next change opens a fresh editor. Does
     * nothing when no change is pending.
     */
    private synchronized void flushEditor() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }

    @Override
    public Completable flush() {
        return Completable.fromAction(this::flushEditor);
    }

    @Override
    public Observable<String> keys() {
        return Observable.defer(this::streamKeys);
    }



    /**
     * Checks presence eagerly, when the method is called, and reports false for stored keys
     * outside the allowed list.
     */
    @Override
    public Single<Boolean> contains(final String key) {
        return Single.just(preferences.contains(key)).map(allowed -> isAllowedKey(key, allowed));
    }

    private String requireAllowed(String key) throws RepositoryException {
        if (allowedKeys.contains(key)) {
            return key;
        }
        throw new RepositoryException("Key '" + key + "' cannot be modified");
    }
}
