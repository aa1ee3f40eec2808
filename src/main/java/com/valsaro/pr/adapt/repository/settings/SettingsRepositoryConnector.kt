/*
 * Builds a SettingsRepository from a RepositoryConfig by opening a local store, a legacy store and
 * a cloud source. Before emitting, it runs a one-time move of legacy settings into the local
 * store. It then hands out a SyncableSettingsRepository over the local store and cloud source. A
 * failed move is logged and does not stop the repository from being emitted.
 */
package com.valsaro.pr.adapt.repository.settings

import app.cache.KeyBoundStore
import com.valsaro.pr.adapt.repository.source.local.StoreOpener
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import logging.Logger
import repository.RepositoryQuery
import app.sync.RepositoryConfig
import app.sync.RequestFactory

class SettingsRepositoryConnector(
    private val localSource: StoreOpener<String, Settings>,
    private val legacySource: StoreOpener<String, Settings>,
    private val cloudSourceProvider: RepositoryQuery<SettingsSource>
) : RequestFactory<SettingsRepository> {

    /**
     * Deferring opens the stores anew on each subscription rather than when create is called.
     */
    override fun create(config: RepositoryConfig): Single<SettingsRepository> = Single.defer { openRepository(config) }

    private fun openRepository(config: RepositoryConfig): Single<SettingsRepository> {
        val localStore: KeyBoundStore<String, Settings> = localSource.open(config.localConfig())
        val legacyStore: KeyBoundStore<String, Settings> = legacySource.open(config.legacyConfig())
        val cloudStore = cloudSourceProvider.run(config.cloudConfig())

        // The repository is emitted only after the migration Completable finishes, and the opening
        // log runs at subscription.
        return legacyStore
            .migrateLegacy(localStore)
            .toSingleDefault<SettingsRepository>(SyncableSettingsRepository(localStore, cloudStore))
            .doOnSubscribe(::logOpening)
    }

    // Copies legacy settings into the local store when it has none, then clears the legacy store.
    private fun KeyBoundStore<String, Settings>.migrateLegacy(local: KeyBoundStore<String, Settings>): Completable {
        // If the local store already emits a value, the legacy store is never read. The local put
        // and flush come before the legacy remove, so a failed local write leaves the legacy copy
        // intact.
        return local
            .get()
            .switchIfEmpty(
                get()
                    .doOnSuccess { Logger.log(TAG, "Moving legacy Settings=$it to new repository") }
                    .flatMapCompletable { local.put(it).andThen(local.flush()).andThen(remove()).andThen(flush()) }
                    .toMaybe()
            )
            .doOnError { Logger.logError(TAG, "Failed to move legacy source", it) }
            .ignoreElement()
            .onErrorComplete()
    }

    private fun logOpening(d: Disposable) {
        Logger.log(TAG, "Opening settings repository..")
    }

    companion object {
        private val TAG = Logger.tag("SettingsRepositoryConnector")
    }

}
