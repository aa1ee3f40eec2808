/*
 * Opens a key-bound store of settings. The store is backed by SettingsPreferences under the
 * preferences name taken from the storage config, and DataSources.createEntry receives it with the
 * label "settings".
 */
package app.settings.local

import android.content.Context
import app.cache.DataSources
import app.cache.KeyBoundStore
import com.valsaro.pr.adapt.repository.settings.Settings
import com.valsaro.pr.adapt.repository.source.local.StoreOpener
import com.valsaro.pr.adapt.repository.source.local.StorageConfig

class SettingsStoreFactory(private val context: Context) : StoreOpener<String, Settings> {

    override fun open(storageConfig: StorageConfig): KeyBoundStore<String, Settings> =
        DataSources.createEntry(SettingsPreferences(context, storageConfig.preferencesName), "settings")

}
