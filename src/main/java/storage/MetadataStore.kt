/*
 * Binds the generic local source to Metadata, passing the file system, cipher and Gson provider
 * through with the label "metadata".
 */
package storage

import app.json.GsonProvider
import com.valsaro.pr.adapt.commons.crypto.Cipher
import com.valsaro.pr.adapt.repository.metadata.Metadata
import com.valsaro.pr.adapt.repository.source.local.LocalSourceFactory
import io.streams.FileSystem

internal class MetadataStore(filesystem: FileSystem, cipher: Cipher, gsonProvider: GsonProvider) :
    LocalSourceFactory<Metadata>(filesystem, cipher, gsonProvider, Metadata::class.java, "metadata")
