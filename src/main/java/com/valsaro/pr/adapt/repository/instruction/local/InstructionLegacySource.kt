/*
 * Opens four older instruction stores and exposes each as a key-value cache whose values are lists
 * of InstructionEntity. openAll builds them from one StorageConfig: two encrypted report folders
 * under "instruction_progress", a single preference entry holding a self-update report, and "keep"
 * files of serialized objects. Each source pairs a key store, backed by files or by preferences,
 * with an optional read transform and a list adapter. The adapter turns whatever one key holds
 * into a list, so every source has the same value type. Encrypted reports take their key from the
 * file name, so renaming a file changes how it decrypts.
 */
package com.valsaro.pr.adapt.repository.instruction.local

import android.content.Context
import app.instruction.model.InstructionBatch
import batch.LegacyInstructionReport
import app.cache.DataSources
import app.cache.IoTransform
import app.cache.KeyCache
import app.cache.KeyValueCache
import app.cache.StreamTransformers
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valsaro.pr.adapt.commons.crypto.Cipher
import com.valsaro.pr.adapt.commons.crypto.CipherException
import com.valsaro.pr.adapt.json.JsonPackages
import com.valsaro.pr.adapt.repository.source.crypto.AesCipherProvider
import com.valsaro.pr.adapt.repository.source.local.FileStreamSource
import com.valsaro.pr.adapt.repository.source.local.StoreListProvider
import com.valsaro.pr.adapt.repository.source.local.PrefixedFileKeyMapper
import com.valsaro.pr.adapt.repository.source.local.StorageConfig
import com.valsaro.pr.adapt.repository.source.local.StringPreferenceStore
import com.valsaro.pr.adapt.repository.source.local.TypedPreferenceStore
import app.stream.crypto.AesInputStreamFactory
import app.stream.crypto.SplitBase64InputStreamFactory
import app.text.ExceptionTranslator
import io.streams.FileSystem
import app.io.InputSupplier
import app.json.GsonDeserializer
import app.json.GsonProvider
import app.instruction.merge.InstructionEntity
import app.instruction.merge.InstructionMerger
import compat.serial.PackageRenamingInputStream
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Type

class InstructionLegacySource(
    private val context: Context,
    private val filesystem: FileSystem,
    private val cipher: Cipher,
    private val gsonProvider: GsonProvider
) : StoreListProvider<String, List<InstructionEntity>> {

    /**
     * The key filter uses Regex.matches, which must match the whole key, not just part of it. The
     * regex is compiled again for each key checked.
     */
    private fun createFileSource(folder: File, prefix: String, pattern: String): KeyCache<String> {
        return FileStreamSource(filesystem, folder, PrefixedFileKeyMapper(folder, prefix)) { _, key ->
            val regex = Regex(pattern)
            regex.matches(key)
        }
    }


    /**
     * The name pattern is the prefix, then hex digits, then an optional "_digits" suffix. For
     * example, "instruction_report_v2_ab" fails the plain "instruction_report_" pattern because
     * 'v' is not a hex digit, so the two report sources never read each other's files.
     */
    private fun createReportSource(
        folder: File,
        prefix: String,
        splitSize: Int
    ): KeyValueCache<String, List<InstructionEntity>> {
        // splitSize comes from openAll: 24 for the "instruction_report_" prefix and 0 for the
        // "instruction_report_v2_" prefix.
        val base64Transformer = SplitBase64InputStreamFactory(2, splitSize)
        val gson = gsonProvider.legacyGson
        return DataSources.createDeserializingSource(
            DataSources
                .createTransformer(createFileSource(folder, prefix, prefix + "[\\da-fA-F]+(_\\d+)?"))
                .withReadTransformer { id -> decryptStream(id, base64Transformer) }
                .build(),
            InstructionListAdapter(
                object : TypeToken<List<InstructionEntity>>() {}.type,
                gson,
                GsonDeserializer<InstructionEntity>(InstructionEntity::class.java, gson)
            )
        )
    }

    /**
     * Exposes only the one listed preference key in the named preferences file as a string store.
     */
    private fun createSelfUpdateSource(context: Context, name: String): KeyCache<String> {
        return StringPreferenceStore(
            TypedPreferenceStore.openPreferences(context, name),
            arrayOf("com.valsaro.pr.adapt.api.updater.SelfUpdateProcessManager.DATA_FOR_REPOR")
        )
    }

    /**
     * The stored value parses as a LegacyInstructionReport. Its instruction and progress are then
     * merged into one entity by LegacyReportListAdapter.
     */
    private fun createDataForReportSource(preferenceStoreName: String): KeyValueCache<String, List<InstructionEntity>> {
        val gson = gsonProvider.legacyGson
        return DataSources.createDeserializingSource(
            createSelfUpdateSource(context, preferenceStoreName),
            LegacyReportListAdapter(
                object : TypeToken<List<InstructionEntity>>() {}.type,
                gson,
                GsonDeserializer(LegacyInstructionReport::class.java, gson)
            )
        )
    }

    /**
     * The read chain for one file joins the given base64 transform with an AES stream. The AES key
     * text comes from the lambda, which hashes the name decoded from this file's id.
     */
    private fun decryptStream(id: String, transformer: IoTransform<InputStream>): IoTransform<InputStream> {
        return StreamTransformers.builder<InputStream>()
            .add(transformer)
            .add(AesInputStreamFactory(AesCipherProvider(cipher) {
                cipher.sha256Text(decryptName(id))
            }))
            .build()
    }

    /**
     * Only the part before the first underscore is used, so "3a9f" and "3a9f_2" yield the same
     * name and therefore the same key. With no underscore, the whole id is used. A CipherException
     * from hexToString is passed on to the caller.
     */
    @Throws(CipherException::class)
    private fun decryptName(id: String): String {
        return cipher.hexToString(id.substringBefore('_'))
    }

    /**
     * Reads files named exactly "instructions_keep_self_update" or "instructions_keep_power_off"
     * in config.location. Each file is converted from a serialized object to JSON, parsed as a
     * list of InstructionBatch, then flattened by InstructionMerger.toInstructions.
     */
    private fun createKeepSource(config: StorageConfig): KeyValueCache<String, List<InstructionEntity>> {
        val source = DataSources.createTransformer(
            createFileSource(
                config.location,
                "instructions_keep_",
                "instructions_keep_(self_update|power_off)"
            )
        )
            .withReadTransformer {
                IoTransform { input ->
                    val gson = gsonProvider.legacyGson
                    // Passed to PackageRenamingInputStream as the package name, together with
                    // JsonPackages.PACKAGE_NAMES.
                    val renaming = JsonPackages::class.java.`package`.name
                    transformToJson(input, gson, renaming)
                }
            }
            .build()
        // legacyGson writes the JSON text in the read transform, while localGson parses it back
        // here, so both must agree on the batch format.
        val gson = gsonProvider.localGson

        return DataSources.createDeserializingSource(
            source,
            KeepListAdapter(
                object : TypeToken<List<InstructionEntity>>() {}.type,
                gson,
                GsonDeserializer(
                    object : TypeToken<List<InstructionBatch>>() {}.type,
                    gson
                )
            )
        )
    }

    // Reads a legacy serialized object and re-encodes it as JSON.
    @Suppress("SameParameterValue")
    @Throws(IOException::class)
    private fun transformToJson(
        stream: InputStream,
        gson: Gson,
        renaming: String
    ): InputStream {
        val postProcess: PackageRenamingInputStream =
            PackageRenamingInputStream(stream, JsonPackages.PACKAGE_NAMES, renaming)
        // use closes the renaming stream whether the JSON is returned or an exception escapes.
        postProcess.use {
            val jsonObject: String
            try {
                //this actually happens during .readObject()
                jsonObject = gson.toJson(postProcess.readObject())
            } catch (e: ClassNotFoundException) {
                // Class lookup failures are rethrown as IOException, so callers only handle the
                // IOException that @Throws declares.
                throw ExceptionTranslator.unwrapAs(
                    e,
                    IOException::class.java,
                    ::IOException
                )
            }
            // The whole JSON document is held in memory as UTF-8 bytes, which is Kotlin's default
            // for toByteArray.
            return ByteArrayInputStream(jsonObject.toByteArray())
        }
    }


    /**
     * Builds new cache objects on each call, in a fixed order: the two report folders, the
     * preference report, then the keep files.
     */
    override fun openAll(config: StorageConfig): List<KeyValueCache<String, List<InstructionEntity>>> {
        val progressFolder = File(config.location, "instruction_progress")
        return listOf(
            createReportSource(progressFolder, "instruction_report_", 24),
            createReportSource(progressFolder, "instruction_report_v2_", 0),
            createDataForReportSource(config.preferencesName),
            createKeepSource(config)
        )
    }

    /**
     * Reads a single entity and wraps it, so a null result becomes an empty list rather than a
     * list holding null.
     */
    private class InstructionListAdapter(
        adaptedType: Type,
        gson: Gson,
        private val deserializer: GsonDeserializer<InstructionEntity>
    ) : GsonDeserializer<List<InstructionEntity>>(adaptedType, gson) {

        override fun read(input: InputSupplier): List<InstructionEntity> {
            return listOfNotNull(deserializer.read(input))
        }

    }

    private class LegacyReportListAdapter(
        adaptedType: Type,
        gson: Gson,
        private val deserializer: GsonDeserializer<LegacyInstructionReport>
    ) : GsonDeserializer<List<InstructionEntity>>(adaptedType, gson) {

        /**
         * A null report gives an empty list; otherwise the list holds the one entity with its
         * progress applied.
         */
        override fun read(input: InputSupplier): List<InstructionEntity> {
            val report = deserializer.read(input)
            return listOfNotNull(
                report?.let {
                    InstructionMerger.applyProgressToInstruction(it.instruction, it.progress)
                }
            )
        }

    }

    private class KeepListAdapter(
        adaptedType: Type,
        gson: Gson,
        private val deserializer: GsonDeserializer<List<InstructionBatch>>
    ) : GsonDeserializer<List<InstructionEntity>>(adaptedType, gson) {

        /**
         * One keep file can hold many batches, so this adapter may return many entities for a
         * single key.
         */
        override fun read(input: InputSupplier): List<InstructionEntity> {
            return InstructionMerger.toInstructions(deserializer.read(input))
        }
    }

    private companion object
}
