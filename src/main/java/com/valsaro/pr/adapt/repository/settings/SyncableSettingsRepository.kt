/*
 * Settings repository over a local key-bound store and a cloud SettingsSource. Saves go only to
 * the local store. Fetches pull from the cloud, merge with any local copy and write the result
 * back locally. Local reads drop expired settings.
 */
package com.valsaro.pr.adapt.repository.settings

import app.cache.KeyBoundStore
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.rx2.await
import logging.Logger
import repository.CloudContext
import app.rx.extras.SingleSources

internal class SyncableSettingsRepository(
    private val localDataSource: KeyBoundStore<String, Settings>,
    private val cloudDataSource: SettingsSource
) : SettingsRepository {

    override fun saveSettings(settings: Settings): Completable = settings.storeLocally()

    /**
     * With no local copy, toSingle(cloud) passes the cloud value through unmerged; otherwise
     * cloud.merge receives the stored value.
     */
    override fun fetchSettings(context: CloudContext): Single<Settings> = cloudDataSource
        .fetchSettings(context)
        .flatMap(::mergeAndStore)

    /**
     * The flush follows the remove, in the same way storeLocally flushes after put.
     */
    override fun clear(): Completable =
        localDataSource
            .remove()
            .andThen(localDataSource.flush())
            .doOnSubscribe(::logClearing)

    /**
     * This is true only when a local value exists and is not expired. An empty store awaits to
     * null, and null == false is false.
     */
    override suspend fun isSynced(): Boolean = loadLocal().await()?.expired() == false

    /**
     * Completes empty both when nothing is stored and when the stored settings are expired.
     */
    override fun observeSettings(): Maybe<Settings> = loadLocal().filter { it.isNotExpired() }

    private fun loadLocal(): Maybe<Settings> = localDataSource.get()

    private fun Settings.storeLocally(): Completable = localDataSource
        .put(this)
        .andThen(localDataSource.flush())

    // Merges the cloud settings with any stored ones and stores the result.
    private fun mergeAndStore(cloud: Settings): Single<Settings> = loadLocal()
        .map(cloud::merge)
        .toSingle(cloud)
        .flatMap { it.mergeWithStore() }

    private fun Settings.mergeWithStore(): SingleSource<Settings> = SingleSources.deferJust(this, storeLocally())

    private fun logClearing(disposable: Disposable) {
        Logger.log(TAG, "Clearing repository")
    }

    private fun Settings.isNotExpired(): Boolean = !expired()

    companion object {
        private val TAG = Logger.tag("SettingsRepository")
    }

}
