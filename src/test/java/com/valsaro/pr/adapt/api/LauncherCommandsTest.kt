package com.valsaro.pr.adapt.api

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import app.services.DeviceDetector
import app.storage.wiring.IconPlacer
import com.valsaro.pr.adapt.api.command.Command2
import com.valsaro.pr.adapt.api.processor.CommandContext
import com.valsaro.pr.adapt.api.processor.CommandProcessor
import com.valsaro.pr.adapt.api.processor.PlaceShortcutCommandProcessor
import com.valsaro.pr.adapt.api.processor.PlaceWidgetCommandProcessor
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/**
 * The launcher commands as the cloud sends them (name, identifier, "key=value"
 * parameters), through the name → processor lookup, the processors' checks and the launcher of
 * the host (Samsung's PositionInfo provider, Motorola's launcher3 favorites table, or none).
 */
@RunWith(RobolectricTestRunner::class)
class LauncherCommandsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * One placer serves both processors, so widgets and shortcuts reach the same launcher.
     */
    private val placer = IconPlacer(context, DeviceDetector())

    @Suppress("UNCHECKED_CAST")
    private val processors = CommandsProcessor(
        mapOf(
            "PLACE_WIDGET" to { PlaceWidgetCommandProcessor(placer) as CommandProcessor<Command2> },
            "PLACE_SHORTCUT" to { PlaceShortcutCommandProcessor(context, placer) as CommandProcessor<Command2> },
        )
    )

    /**
     * The command is built inside the try, so an ApiException raised while building it also comes
     * back as a return code.
     */
    private fun run(name: String, identifier: String?, vararg parameters: String): ReturnCode = runBlocking {
        try {
            val command = Command(1, name, identifier, parameters = CommandParameters(parameters.toList()))
            processors.process(command, CommandContext("instruction-1", null)).returnCode
        } catch (e: ApiException) {
            e.errorCode
        }
    }

    /**
     * Permissions are granted on the application, which is where the placer's permission checks
     * look.
     */
    private fun grant(vararg permissions: String) = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)

    /**
     * Everything a widget needs but its position; each test adds x and y first.
     */
    private val widget = arrayOf("component_name=com.example.Clock", "screen_index=0", "width=2", "height=1")

    /** Samsung's provider: a 4x5 grid; inserts are kept. */
    class SamsungLauncher : ContentProvider() {
        val inserted = mutableListOf<ContentValues>()
        override fun onCreate() = true
        override fun call(method: String, arg: String?, extras: Bundle?) =
            Bundle().apply { putIntArray("gridSize", intArrayOf(4, 5)) }
        // Each insert is kept so the test can read the values the placer wrote.
        override fun insert(uri: Uri, values: ContentValues?): Uri { inserted += values!!; return Uri.withAppendedPath(uri, "1") }
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    /** Motorola's launcher3: first load done or not; one item at cell (1, 0) spanning 2x1. */
    class MotorolaLauncher : ContentProvider() {
        var loaded = true
        val inserted = mutableListOf<ContentValues>()
        override fun onCreate() = true
        /**
         * "value" answers whether the launcher has done its first load.
         */
        override fun call(method: String, arg: String?, extras: Bundle?) = Bundle().apply { putBoolean("value", loaded) }
        override fun insert(uri: Uri, values: ContentValues?): Uri { inserted += values!!; return Uri.withAppendedPath(uri, "2") }
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
            MatrixCursor(arrayOf("_id", "cellX", "cellY", "spanX", "spanY")).apply { addRow(arrayOf(7L, 1, 0, 2, 1)) }
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    @Test fun badParametersAreInvalidParameters() {
        // component_name is missing.
        assertEquals(ReturnCode.INVALID_PARAMETERS, run("PLACE_WIDGET", "com.example", "x=0", "y=0", "screen_index=0", "width=2", "height=1"))
        // copyOfRange(0, 2) keeps component_name and screen_index, and width 0 is refused.
        assertEquals(ReturnCode.INVALID_PARAMETERS, run("PLACE_WIDGET", "com.example", "x=0", "y=0", *widget.copyOfRange(0, 2), "width=0", "height=1"))
        // The shortcut has no title.
        assertEquals(ReturnCode.INVALID_PARAMETERS, run("PLACE_SHORTCUT", "https://example.com", "icon=https://example.com/i.png", "x=0", "y=0", "screen_index=0"))
        // A negative x is refused before any launcher is consulted.
        assertEquals(ReturnCode.INVALID_PARAMETERS, run("PLACE_SHORTCUT", "https://example.com", "icon=i", "title=T", "x=-1", "y=0", "screen_index=0"))
    }

    @Test fun aLauncherOtherThanSamsungsOrMotorolasIsUnsupported() {
        // The launcher is chosen by manufacturer, and any other manufacturer has no placement API.
        ShadowBuild.setManufacturer("Google")
        assertEquals(ReturnCode.PLACE_API_MISSING, run("PLACE_WIDGET", "com.example", "x=0", "y=0", *widget))
    }

    @Test fun samsungChecksPermissionsProviderAndGrid() {
        ShadowBuild.setManufacturer("samsung")
        // The order of checks is the read permission, then the write permission, then the
        // provider; each later check is reached only once the earlier one passes.
        assertEquals(ReturnCode.FAILED_NO_PERMISSION_LAUNCHER_READ_SETTINGS, run("PLACE_WIDGET", "com.example", "x=0", "y=0", *widget))
        grant("com.samsung.android.launcher.permission.READ_SETTINGS")
        assertEquals(ReturnCode.FAILED_NO_PERMISSION_LAUNCHER_WRITE_SETTINGS, run("PLACE_WIDGET", "com.example", "x=0", "y=0", *widget))
        grant("com.samsung.android.launcher.permission.WRITE_SETTINGS")
        // Both permissions are held, but no provider answers at the authority yet.
        assertEquals(ReturnCode.PLACE_API_MISSING, run("PLACE_WIDGET", "com.example", "x=0", "y=0", *widget))

        val launcher = Robolectric.setupContentProvider(SamsungLauncher::class.java, "com.sec.android.launcher.provider.PostPosition")
        // A 2-wide widget from column 3 passes the right edge of the 4-wide grid.
        assertEquals(ReturnCode.PLACE_X_COORDINATE_OUT_OF_BOUND, run("PLACE_WIDGET", "com.example", "x=3", "y=0", *widget))
        // Width 5 is wider than the whole 4-column grid, so it is reported as a bad width, not as
        // an x out of bounds.
        assertEquals(ReturnCode.PLACE_INVALID_WIDGET_WIDTH, run("PLACE_WIDGET", "com.example", "x=0", "y=0", "component_name=C", "screen_index=0", "width=5", "height=1"))
        // Checks that fail insert nothing.
        assertEquals(0, launcher.inserted.size)
        // x=2 with width 2 fills columns 2 and 3, the last two of 4, and y=4 is the last of 5
        // rows.
        assertEquals(ReturnCode.OK, run("PLACE_WIDGET", "com.example", "x=2", "y=4", *widget))
        val values = launcher.inserted.single()
        // The identifier and component_name are joined with '/'.
        assertEquals("com.example/com.example.Clock", values.getAsString("componentName"))
        assertEquals(1, values.getAsInteger("itemType"))
        // screen_index 0 is written as homeIndex 1.
        assertEquals(1, values.getAsInteger("homeIndex"))
        assertEquals(2, values.getAsInteger("homeWidgetSpanX"))
    }

    @Test fun motorolaWaitsForItsFirstLoadAndKeepsOccupiedCells() {
        ShadowBuild.setManufacturer("motorola")
        grant("com.motorola.launcher3.permission.READ_SETTINGS", "com.motorola.launcher3.permission.WRITE_SETTINGS")
        val launcher = Robolectric.setupContentProvider(MotorolaLauncher::class.java, "com.motorola.launcher3.settings")
        // Until the first load is done the placer refuses, rather than placing against a table
        // that is not yet filled.
        launcher.loaded = false
        assertEquals(ReturnCode.PLACE_API_NOT_READY, run("PLACE_WIDGET", "com.example", "x=0", "y=0", *widget))
        launcher.loaded = true
        // The existing item covers cells (1, 0) and (2, 0).
        assertEquals(ReturnCode.PLACE_SPACE_NOT_AVAILABLE, run("PLACE_WIDGET", "com.example", "x=0", "y=0", *widget))
        // Row 1 is free, so the same widget fits there.
        assertEquals(ReturnCode.OK, run("PLACE_WIDGET", "com.example", "x=0", "y=1", *widget))
        val values = launcher.inserted.single()
        // Each launcher takes its own codes: this item type is 4 here, against 1 in Samsung's
        // values.
        assertEquals(4, values.getAsInteger("itemType"))
        assertEquals(-100, values.getAsInteger("container"))
        assertEquals(1, values.getAsInteger("cellY"))
    }
}
