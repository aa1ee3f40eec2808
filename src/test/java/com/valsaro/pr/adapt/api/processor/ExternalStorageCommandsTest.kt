package com.valsaro.pr.adapt.api.processor

import android.content.Context
import android.os.Environment
import android.os.Process
import android.os.storage.StorageManager
import com.valsaro.pr.adapt.StartedProgram
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.StorageVolumeBuilder

/**
 * File commands naming a path on the shared external storage, through the started program's
 * command table, on a device whose primary volume is /storage/emulated/0.
 */
@RunWith(RobolectricTestRunner::class)
class ExternalStorageCommandsTest {
    private lateinit var context: Context

    @Before fun start() {
        StartedProgram.start()
        context = StartedProgram.context.applicationContext
        // The primary volume is mounted, emulated and at /storage/emulated/0, the path the
        // commands name.
        val primary = StorageVolumeBuilder("emulated;0", File("/storage/emulated/0"), "Internal shared storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
            .setIsPrimary(true).setIsEmulated(true).build()
        shadowOf(context.getSystemService(StorageManager::class.java)).addStorageVolume(primary)
    }

    private fun run(name: String, identifier: String, vararg parameters: String): ReturnCode = try {
        StartedProgram.run("instruction-1", Command(1, name, identifier, parameters = CommandParameters(parameters.toList()))).returnCode
    } catch (e: ApiException) {
        e.errorCode
    }

    /**
     * Under scoped storage the agent reaches only its own external files: a legacy path is moved
     * there, for writing and for reading.
     */
    @Test fun legacyExternalPathIsRemappedIntoTheAgentsExternalFiles() {
        // The files are made where the remapped path points, not at the legacy path.
        val scoped = File(context.getExternalFilesDir(null), "Download").apply { mkdirs() }
        File(scoped, "old.log").writeText("old")
        File(scoped, "keep.log").writeText("keep")
        // Only old.log is deleted; the other file in the same directory stays.
        assertEquals(ReturnCode.OK, run("DELETE", "/storage/emulated/0/Download/old.log"))
        assertEquals(listOf("keep.log"), scoped.list()!!.toList())

        File(scoped, "bell.mp3").writeText("ring ring")
        // The Media provider is shared with RadioAndStorageCommandsTest; its row is where the tone
        // is written.
        val media = Robolectric.setupContentProvider(RadioAndStorageCommandsTest.Media::class.java, "media")
        val written = ByteArrayOutputStream()
        shadowOf(context.contentResolver).registerOutputStream(media.row, written)
        // Reading the row gives no bytes, so the written stream holds only what the command copied
        // in.
        shadowOf(context.contentResolver).registerInputStream(media.row, ByteArrayInputStream(ByteArray(0)))
        assertEquals(ReturnCode.OK, run("SET_TONE", "/storage/emulated/0/Download/bell.mp3", "type=ring"))
        // The tone's bytes come from the remapped file.
        assertEquals("ring ring", written.toString())
    }
}
