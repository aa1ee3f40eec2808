package com.valsaro.pr.adapt.repository.instruction

import app.cache.StreamTransformers
import app.crypto2.CryptoFactory
import app.di5.ComponentHolder
import app.stream.crypto.SplitBase64OutputStreamFactory
import com.valsaro.pr.adapt.StartedProgram
import com.valsaro.pr.adapt.commons.crypto.Cipher
import com.valsaro.pr.adapt.json.InstructionDAO
import com.valsaro.pr.adapt.repository.source.crypto.AesCipherProvider
import com.valsaro.pr.adapt.repository.source.crypto.AesEncryptingTransformer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectOutputStream
import java.io.OutputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * After an upgrade: an older version left instructions in its keep file (Java serialization, its
 * classes under their old package) or in its report files (one per instruction, named by the hex of
 * its id, AES with a key from the id). The started program's instruction repository takes them
 * over when it opens, and the old files are gone.
 */
@RunWith(RobolectricTestRunner::class)
class LegacyInstructionsTest {
    /**
     * Each test starts the program itself. Stopping it afterwards lets the next test's start open
     * the repository again, which is when the old files are taken over.
     */
    @After fun stop() = StartedProgram.stop()

    /** Today's instruction class, written as the older version named it (com.valsaro.pr.adapt.model). */
    private fun keptByOldVersion(file: File, vararg fields: Pair<String, String>) {
        // Fields are set by name through reflection, so renaming a field in InstructionDAO makes
        // getDeclaredField throw NoSuchFieldException here.
        val instruction = InstructionDAO()
        fields.forEach { (name, value) ->
            InstructionDAO::class.java.getDeclaredField(name).apply { isAccessible = true }.set(instruction, value)
        }
        // The graph written is a list holding one map, whose "instructions" entry lists the
        // instruction.
        val bytes = ByteArrayOutputStream().also { out ->
            ObjectOutputStream(out).use { it.writeObject(arrayListOf(hashMapOf("instructions" to arrayListOf(instruction)))) }
        }.toByteArray()
        file.writeBytes(renamed(bytes, InstructionDAO::class.java.name, "com.valsaro.pr.adapt.model.InstructionDAO"))
    }

    /** The stream with a class name (written with its 2-byte length) replaced. */
    private fun renamed(stream: ByteArray, from: String, to: String): ByteArray {
        // Serialization writes a class name as a 2-byte big-endian length followed by its bytes.
        // This helper fills only the low length byte, so it works only for ASCII names of at most
        // 255 characters.
        fun utf(name: String) = byteArrayOf(0, name.length.toByte()) + name.toByteArray()
        val old = utf(from)
        // Only the first occurrence is replaced, since serialization writes a class descriptor
        // once and refers back to it by handle. first throws NoSuchElementException when the name
        // is absent.
        val at = (0..stream.size - old.size).first { i -> old.indices.all { stream[i + it] == old[it] } }
        // The new name may differ in length ("model" is one character longer than "json"), and its
        // own length prefix covers that.
        return stream.copyOfRange(0, at) + utf(to) + stream.copyOfRange(at + old.size, stream.size)
    }

    private fun stored(id: String) =
        runBlocking { ComponentHolder.rootComponent.deployment.instructionRepository().findInstruction(id) }

    @Test fun anOldVersionsKeptInstructionIsTakenIntoTheRepository() {
        val keep = File(RuntimeEnvironment.getApplication().filesDir, "instructions_keep_self_update")
        keptByOldVersion(keep, "instructionId" to "legacy-1", "skuId" to "sku-9", "requestor" to "cloud")

        StartedProgram.start()

        val instruction = stored("legacy-1")
        // The field set as requestor is read back as the instruction's requester.
        assertEquals(listOf("sku-9", "cloud"), listOf(instruction?.skuId, instruction?.requester))
        assertFalse(keep.exists())
    }

    @Test fun anOldVersionsReportFileIsTakenIntoTheRepository() {
        val id = "legacy-2"
        val report = File(RuntimeEnvironment.getApplication().filesDir,
            "instruction_progress/instruction_report_" + id.toByteArray().joinToString("") { "%02x".format(it) })
        report.parentFile!!.mkdirs()
        val cipher = Cipher(CryptoFactory())
        // The AES key comes from the SHA-256 text of the id, so the file can be read knowing only
        // its id.
        StreamTransformers.builder<OutputStream>()
            .add(SplitBase64OutputStreamFactory(2, 24))
            .add(AesEncryptingTransformer(AesCipherProvider(cipher) { cipher.sha256Text(id) }))
            .build()
            .transform(report.outputStream())
            .use { it.write("""{"instruction_id": "$id", "sku_id": "sku-7", "requester": "cloud", "commands": []}""".toByteArray()) }

        StartedProgram.start()

        val instruction = stored(id)
        assertEquals(listOf("sku-7", "cloud"), listOf(instruction?.skuId, instruction?.requester))
        // The report file is removed once its instruction is in the repository.
        assertFalse(report.exists())
    }
}
