/*
 * Builds an encrypted, file-backed key-value store of log files. open places the store in a "log"
 * subfolder of the configured location. createFileStream turns that folder into a key set of
 * prefixed file names. createSource wraps the key set in a StreamedStore that decrypts on read and
 * encrypts on write with AES, using the key held by the key store. Its reader and writer convert
 * between raw bytes and LogFile text.
 */
package app.factory3

import app.cache.DataReader
import app.cache.DataWriter
import app.cache.KeyCache
import app.cache.KeyValueCache
import app.cache.StreamedStore
import app.cache.toTransformer
import com.valsaro.pr.adapt.commons.crypto.Cipher
import com.valsaro.pr.adapt.repository.log.LogFile
import com.valsaro.pr.adapt.repository.source.crypto.AesCipherProvider
import com.valsaro.pr.adapt.repository.source.crypto.AesEncryptingTransformer
import com.valsaro.pr.adapt.repository.source.local.FileStreamSource
import com.valsaro.pr.adapt.repository.source.local.PrefixedFileKeyMapper
import com.valsaro.pr.adapt.repository.source.local.StorageConfig
import com.valsaro.pr.adapt.repository.source.local.StoreProvider
import io.streams.FileSystem
import app.stream.crypto.AesInputStreamFactory
import app.sync.KeyStore
import java.io.File

internal class LocalLogSource(
    private val filesystem: FileSystem,
    private val cipher: Cipher
) : StoreProvider<String, LogFile> {

    override fun open(storageConfig: StorageConfig): KeyValueCache<String, LogFile> {
        val folderName = "log"
        return createFileStream(File(storageConfig.location, folderName))
            .createSource(storageConfig.keyStorage)
    }

    private fun KeyCache<String>.createSource(
        keyStorage: KeyStore
    ): KeyValueCache<String, LogFile> {
        // The key is fetched through a lambda rather than read once here, so it is read from
        // keyStorage each time the provider invokes it.
        val keyProvider = { keyStorage.key }
        val cipherProvider = AesCipherProvider(cipher, keyProvider)

        return StreamedStore(
            toTransformer()
                .withReadTransformer { AesInputStreamFactory(cipherProvider) }
                .withWriteTransformer { AesEncryptingTransformer(cipherProvider) }
                .build(),
            DataReader { inputLogFile ->
                inputLogFile.openInput().use { input -> LogFile(input.readBytes().decodeToString()) }
            },
            DataWriter { outputLog, outputLogFile ->
                outputLogFile.openOutput()
                    .use { output ->
                        val content = outputLog.content.orEmpty()
                        // A log with null content is stored as an empty file. toByteArray and
                        // decodeToString both use UTF-8, so text round-trips unchanged.
                        output.write(content.toByteArray())
                    }
            }
        )
    }

    /**
     * The name filter and the key mapper share keyPrefix, so other files in the folder, such as a
     * stray "notes.txt", never appear as keys.
     */
    private fun createFileStream(folder: File): KeyCache<String> {
        return FileStreamSource(
            filesystem = filesystem,
            directory = folder,
            keyMapper = PrefixedFileKeyMapper(folder, keyPrefix),
            fileNameFilter = { _, fileName -> fileName.startsWith(keyPrefix) }
        )
    }

    private companion object {
        const val keyPrefix = "log_"
    }
}
