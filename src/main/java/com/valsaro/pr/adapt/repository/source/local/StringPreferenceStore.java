/*
 * Exposes a fixed set of SharedPreferences string entries as a reactive key cache whose values are
 * read and written as byte streams. Every operation checks keys against the list given at
 * construction: other keys are hidden from reads or rejected with RepositoryException. Writes
 * share one lazily created editor across remove, close and the streams returned by getState, and
 * each of those paths commits it, so pending edits from one path are committed together with
 * another's.
 */
package com.valsaro.pr.adapt.repository.source.local;

import android.content.SharedPreferences;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;

import app.cache.KeyCache;

import app.util.collect.CollectionUtils;

import com.valsaro.pr.adapt.repository.RepositoryException;

import app.text.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import app.io.InputSupplier;
import app.io.OutputSupplier;

public class StringPreferenceStore implements KeyCache<String> {

    private final List<String> allowedKeys;
    private final SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    public StringPreferenceStore(
            final SharedPreferences preferences,
            final String[] keys
    ) {
        super();
        this.allowedKeys = Arrays.asList(keys);
        this.preferences = preferences;
    }

    /**
     * Returns keys both stored and allowed. For example, stored {a, x} with allowed {a, b} gives
     * [a]. Both count and keys rely on this.
     */
    private List<String> listKeys() {
        return CollectionUtils.intersection(preferences.getAll().keySet(), allowedKeys);
    }

    /**
     * Created on first use and then reused; synchronized so concurrent callers receive the same
     * editor.
     */
    private synchronized SharedPreferences.Editor openEditor() {
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    private Boolean isAllowedKey(String key, Boolean allowed) throws Exception {
        return allowed && allowedKeys.contains(key);
    }

    private static InputStream toInputStream(final String value) throws IOException {
        return new ByteArrayInputStream(value.getBytes());
    }

    /**
     * Reads the value once, when the supplier is built, and encodes it with the platform default
     * charset. A missing key would read as an empty string.
     */
    private InputSupplier readStream(String key) throws Exception {
        final String value = preferences.getString(key, "");
        return () -> toInputStream(value);
    }

    private String checkKey(String key) throws Exception {
        return requireAllowed(key);
    }

    private PreferenceOutputStream openWriter(String key, String value) throws Exception {
        return new PreferenceOutputStream(this, new ByteArrayOutputStream(), key);
    }

    private static OutputSupplier openOutputStream(PreferenceOutputStream writer) throws Exception {
        return () -> asOutputStream(writer);
    }

    static SharedPreferences.Editor getEditor(StringPreferenceStore store) {
        return store.openEditor();
    }

    private static OutputStream asOutputStream(PreferenceOutputStream stream) throws IOException {
        return stream;
    }

    private ObservableSource streamKeys() throws Exception {
        return Observable.fromIterable(listKeys());
    }

    private String validateRemoveKey(String key) throws Exception {
        return requireAllowed(key);
    }

    private Boolean removeKey(final String key) throws Exception {
        return openEditor().remove(key).commit();
    }

    @Override
    public Maybe<Long> sizeOf(String key) {
        return Maybe.empty();
    }

    /**
     * Rejects keys off the list before touching the editor, then removes the key and commits
     * immediately. The boolean result of the commit is discarded.
     */
    @Override
    public Completable remove(String key) {
        return Single.fromCallable(() -> validateRemoveKey(key))
                .map(this::removeKey)
                .ignoreElement();
    }

    private ObservableSource removeAllKeys(SharedPreferences.Editor editor) throws Exception {
        return Observable.fromIterable(allowedKeys)
                .map(editor::remove);
    }

    private void commitEdits() throws Exception {
        openEditor().commit();
    }

    /**
     * Queues removal of every allowed key, stored or not, on the shared editor, then commits once
     * after all removals are queued.
     */
    @Override
    public Completable close() {
        return Single.fromCallable(this::openEditor)
                .flatMapObservable(this::removeAllKeys)
                .ignoreElements()
                .andThen(Completable.fromAction(this::commitEdits));
    }

    @Override
    public Single<Integer> count() {
        return Single.fromCallable(this::listKeys).map(List::size);
    }



    @Override
    public Observable<String> keys() {
        return Observable.defer(this::streamKeys);
    }

    

    /**
     * preferences.contains runs when this method is called, not on subscription. A stored key that
     * is off the allowed list reports false.
     */
    @Override
    public Single<Boolean> contains(final String key) {
        return Single.just(preferences.contains(key)).map(allowed -> isAllowedKey(key, allowed));
    }


    /**
     * Fails with RepositoryException unless the key is both allowed and stored. Either failed
     * filter leaves the Maybe empty, and switchIfEmpty turns that into the error.
     */
    @Override
    public Single<InputSupplier> getMetadata(final String key) {
        Preconditions.checkNotNull(key);
        return Single.just(key)
                .filter(allowedKeys::contains)
                .filter(preferences::contains)
                .switchIfEmpty(Single.error(new RepositoryException("Key '" + key + "' doesn't exist")))
                .map(this::readStream);
    }

    /**
     * Rejects disallowed keys, then returns a supplier of a buffering stream. The value reaches
     * preferences only when that stream is closed.
     */
    @Override
    public Single<OutputSupplier> getState(final String key) {
        Preconditions.checkNotNull(key);
        return Single.fromCallable(() -> checkKey(key))
                .map(it -> openWriter(key, it))
                .map(StringPreferenceStore::openOutputStream);
    }

    private String requireAllowed(String key) throws RepositoryException {
        if (allowedKeys.contains(key)) {
            return key;
        }
        throw new RepositoryException("Key '" + key + "' cannot be modified");
    }

}
