/*
 * Opens a key-bound metadata store over a MetadataPreferencesSource, built from the preferences
 * name in the storage config and registered through DataSources.createEntry under the name
 * "metadata".
 */
package storage

import android.content.Context
import app.cache.DataSources
import app.cache.KeyBoundStore
import com.valsaro.pr.adapt.repository.metadata.Metadata
import com.valsaro.pr.adapt.repository.source.local.StorageConfig
import com.valsaro.pr.adapt.repository.source.local.StoreOpener

class MetadataSourceFactory(private val context: Context) : StoreOpener<String, Metadata> {
    override fun open(storageConfig: StorageConfig): KeyBoundStore<String, Metadata> {
        val dataSource = MetadataPreferencesSource(context, storageConfig.preferencesName)

        return DataSources.createEntry(dataSource, "metadata")
    }
}
