package app.install

import com.valsaro.pr.adapt.appmanager.reader.InvalidZipContentException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class ZipExtractorTest {
    @get:Rule val dir = TemporaryFolder()

    private fun zip(entries: Map<String, ByteArray>): File = dir.newFile().also { file ->
        ZipOutputStream(file.outputStream()).use { out ->
            entries.forEach { (name, bytes) -> out.putNextEntry(ZipEntry(name)); out.write(bytes); out.closeEntry() }
        }
    }

    private fun read(file: File): List<String> {
        val names = mutableListOf<String>()
        // The callback records each kept name and returns the bytes it read; the filter keeps only
        // ".apk" entries. Names come back in entry order.
        ZipExtractor().readZipFile(file, { _, name, input -> names += name; input.readBytes().size.toLong() }, { it.name.endsWith(".apk") })
            .toList()
        return names
    }

    @Test fun readsTheEntriesTheFilterKeeps() {
        // mapOf keeps insertion order, so this is also the zip's order; info.txt is dropped by the
        // filter.
        assertEquals(listOf("base.apk", "split.apk"), read(zip(mapOf("base.apk" to byteArrayOf(1), "info.txt" to byteArrayOf(2), "split.apk" to byteArrayOf(3)))))
    }

    @Test fun refusesZipBombs() {
        // 257 tiny entries (0..256), each kept by the filter, must be refused.
        assertThrows(InvalidZipContentException::class.java) { read(zip((0..256).associate { "$it.apk" to byteArrayOf(it.toByte()) })) }
        // One entry of 1 shl 20 = 1,048,576 zero bytes, which compresses to very little, must be
        // refused.
        assertThrows(InvalidZipContentException::class.java) { read(zip(mapOf("bomb.apk" to ByteArray(1 shl 20)))) }
    }
}
