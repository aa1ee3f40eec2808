package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.ProgramStart
import android.Manifest
import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.Application
import android.app.WallpaperManager
import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Rect
import android.media.RingtoneManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Debug
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.os.UserHandle
import android.provider.MediaStore
import android.telephony.TelephonyManager
import app.di5.ComponentHolder
import app.di5.ProcessingProvider
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.GetMemoryStatsCommand
import com.valsaro.pr.adapt.api.command.GetStorageLevelCommand
import com.valsaro.pr.adapt.api.command.GetStorageStatsCommand
import com.valsaro.pr.adapt.api.processor.CommandProcessor.CommandResult
import com.valsaro.pr.adapt.repository.instruction.Command
import com.valsaro.pr.adapt.repository.instruction.CommandParameters
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivityManager
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.util.ReflectionHelpers

/**
 * The radio, storage and media commands as the cloud sends them, through the started program's
 * command table, on the device the program's own context sees.
 */
@RunWith(RobolectricTestRunner::class)
class RadioAndStorageCommandsTest {
    private val graph by lazy {
        ProgramStart.start()
        ComponentHolder.rootComponent
    }
    private val context: Context get() = graph.context.applicationContext
    private val processors by lazy { ProcessingProvider().createCommandsProcessor(CommandProcessorTable.create(graph)) }

    private fun result(name: String, identifier: String?, vararg parameters: String): CommandResult = runBlocking {
        val command = Command(1, name, identifier, parameters = CommandParameters(parameters.toList()))
        try {
            processors.process(command, CommandContext("instruction-1", null))
        } catch (e: ApiException) {
            CommandResult(e.errorCode)
        }
    }

    private fun run(name: String, identifier: String?, vararg parameters: String) = result(name, identifier, *parameters).returnCode

    private fun grant(vararg permissions: String) = shadowOf(context as Application).grantPermissions(*permissions)

    /**
     * The program keeps the context of the test that started it, with the activity manager it
     * built then: it is built again, under this test's shadow.
     */
    private fun freshActivityManager() {
        val services = ReflectionHelpers.getField<Array<Any?>>((context as ContextWrapper).baseContext, "mServiceCache")
        val index = services.indexOfFirst { it is ActivityManager }
        if (index >= 0) services[index] = null
    }

    private val bluetooth get() = context.getSystemService(BluetoothManager::class.java).adapter

    @Test fun bluetoothIsSwitchedOnTheAdapter() {
        grant(Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(bluetooth).setEnabled(false)
        assertEquals(ReturnCode.OK, run("SET_BLUETOOTH", "on"))
        assertTrue(bluetooth.isEnabled)
        assertEquals(ReturnCode.OK, run("SET_BLUETOOTH", "on"))
        assertTrue(bluetooth.isEnabled)
    }

    @Test fun bondsAreRemovedFromTheMatchingDevicesOnly() {
        grant(Manifest.permission.BLUETOOTH_CONNECT)
        fun bonded(address: String, name: String) = ShadowBluetoothDevice.newInstance(address).also {
            shadowOf(it).setName(name)
            shadowOf(it).setCreatedBond(true)
            shadowOf(it).setBondState(BluetoothDevice.BOND_BONDED)
        }
        val headset = bonded("00:11:22:33:44:55", "Headset")
        val car = bonded("66:77:88:99:AA:BB", "Car")
        shadowOf(bluetooth).setBondedDevices(setOf(headset, car))

        assertEquals(ReturnCode.FAILED_NO_BLUETOOTH_PERMISSION, run("REMOVE_BT_DEVICES", null, "name_pattern=Head.*"))
        assertEquals(ReturnCode.INVALID_PARAMETERS, run("REMOVE_BT_DEVICES", null, "device_type=usb"))

        grant(Manifest.permission.BLUETOOTH_PRIVILEGED)
        assertEquals(ReturnCode.OK, run("REMOVE_BT_DEVICES", null, "name_pattern=Head.*"))
        assertEquals(BluetoothDevice.BOND_NONE, headset.bondState)
        assertEquals(BluetoothDevice.BOND_BONDED, car.bondState)
    }

    @Test fun dataRoamingIsSwitchedBothWays() {
        val telephony = context.getSystemService(TelephonyManager::class.java)
        assertEquals(ReturnCode.OK, run("SET_DATA_ROAMING", "true"))
        assertTrue(telephony.isDataRoamingEnabled)
        assertEquals(ReturnCode.OK, run("SET_DATA_ROAMING", "false"))
        assertFalse(telephony.isDataRoamingEnabled)
    }

    @Test fun wifiIsSwitchedOnTheWifiManager() {
        val wifi = context.getSystemService(WifiManager::class.java)
        wifi.isWifiEnabled = true
        assertEquals(ReturnCode.OK, run("SET_WIFI", "off"))
        assertFalse(wifi.isWifiEnabled)
    }

    @Test @Config(shadows = [ProcessMemory::class])
    fun memoryStatsOfTheNamedPackagesLargestFirst() {
        freshActivityManager()
        val am = context.getSystemService(ActivityManager::class.java)
        shadowOf(am).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo("com.example.a", 11, arrayOf("com.example.a")),
            ActivityManager.RunningAppProcessInfo("com.example.b", 12, arrayOf("com.example.b")),
            ActivityManager.RunningAppProcessInfo("com.example.c", 13, arrayOf("com.example.c")),
        ))
        assertEquals(ReturnCode.INVALID_PARAMETERS, run("GET_MEMORY_STATS", null))

        val stats = result("GET_MEMORY_STATS", null, "packages=com.example.a, com.example.b", "limit=1").data as GetMemoryStatsCommand.Results
        val top = stats.stats!!.single()
        assertEquals("com.example.b", top.packageName)
        assertEquals(120, top.totalPss)
        assertEquals(120 - 12 - 24, top.system)
    }

    @Test fun storageLevelOfTheDataPartitionInTheAskedUnit() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2048, 512, 512)
        val levels = result("GET_STORAGE_LEVEL", null, "unit=mb").data as GetStorageLevelCommand.Results
        assertEquals(8.0, levels.internalStorage!!, 0.0)
        assertEquals(2.0, levels.internalFree!!, 0.0)
        assertEquals(ReturnCode.INVALID_PARAMETERS, run("GET_STORAGE_LEVEL", null, "unit=tb"))
    }

    @Test fun storageStatsNeedUsageAccess() {
        val appOps = shadowOf(context.getSystemService(AppOpsManager::class.java))
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName, AppOpsManager.MODE_IGNORED)
        assertEquals(ReturnCode.GET_STORAGE_STATS_NO_PERMISSION, run("GET_STORAGE_STATS", null, "packages=all"))

        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName, AppOpsManager.MODE_ALLOWED)
        val app = context.packageManager.getApplicationInfo(context.packageName, 0)
        val stats = StorageStats().apply { codeBytes = 100; dataBytes = 20; cacheBytes = 3 }
        shadowOf(context.getSystemService(StorageStatsManager::class.java))
            .addStorageStats(app.storageUuid, context.packageName, UserHandle.getUserHandleForUid(app.uid), stats)

        val result = result("GET_STORAGE_STATS", null, "packages=${context.packageName}").data as GetStorageStatsCommand.Results
        val own = result.stats!!.single()
        assertEquals(listOf(100L, 20L, 3L), listOf(own.appBytes, own.dataBytes, own.cacheBytes))
    }

    @Test fun toneIsStoredInTheMediaStoreAndMadeTheDefault() {
        val media = Robolectric.setupContentProvider(Media::class.java, "media")
        val tone = File(context.filesDir, "bell.mp3").apply { writeText("ring ring") }
        val written = ByteArrayOutputStream()
        shadowOf(context.contentResolver).registerOutputStream(media.row, written)
        shadowOf(context.contentResolver).registerInputStream(media.row, ByteArrayInputStream(ByteArray(0)))

        assertEquals(ReturnCode.INVALID_PARAMETERS, run("SET_TONE", tone.path, "type=doorbell"))
        assertEquals(ReturnCode.OK, run("SET_TONE", tone.path, "type=ring"))

        assertEquals("ring ring", written.toString())
        assertEquals(media.row, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE))

        // The same file again: its row, found by its title, is the one made the default.
        assertEquals(ReturnCode.OK, run("SET_TONE", tone.path, "type=notification"))
        assertEquals(media.row, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))
    }

    @Test @Config(shadows = [Wallpapers::class])
    fun wallpaperIsSetFromTheImageFileWhereAllowed() {
        val wallpapers = Shadow.extract<Wallpapers>(context.getSystemService(WallpaperManager::class.java))
        val image = File(context.filesDir, "wall.png")
        image.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        wallpapers.allowed = false
        assertEquals(ReturnCode.SET_WALLPAPER_UNSUPPORTED, run("SET_WALLPAPER", image.path))

        // The image loader hands its work to the main thread, so the command runs off it, as in
        // the program's workers.
        wallpapers.allowed = true
        val worker = Executors.newSingleThreadExecutor()
        val setting = worker.submit<ReturnCode> { run("SET_WALLPAPER", image.path) }.also { worker.shutdown() }
        val deadline = System.currentTimeMillis() + 30_000
        while (!setting.isDone && System.currentTimeMillis() < deadline) shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ReturnCode.OK, setting.get(1, TimeUnit.SECONDS))
        assertEquals(4, wallpapers.bitmap!!.width)
    }

    /** The system's per-process memory figures: pid 11 has a PSS of 110, pid 12 of 120, ... */
    @Implements(ActivityManager::class)
    class ProcessMemory : ShadowActivityManager() {
        @Implementation
        fun getProcessMemoryInfo(pids: IntArray): Array<Debug.MemoryInfo> = pids.map { pid ->
            Debug.MemoryInfo().apply { dalvikPss = pid * 10; dalvikPrivateClean = pid; dalvikPrivateDirty = pid * 2 }
        }.toTypedArray()
    }

    /**
     * The wallpaper service (Robolectric's own shadow needs an API 36 class): whether setting is
     * allowed, and the bitmap set.
     */
    @Implements(WallpaperManager::class)
    class Wallpapers {
        var allowed = true
        var bitmap: Bitmap? = null

        @Implementation
        fun isSetWallpaperAllowed() = allowed

        @Implementation
        fun setBitmap(image: Bitmap, crop: Rect?, allowBackup: Boolean, which: Int): Int {
            bitmap = image
            return 1
        }
    }

    /** The media store: the first insert gets row 7, a later one nothing (the row is there); the row's title finds it. */
    class Media : ContentProvider() {
        val row: Uri = Uri.parse("content://media/external/audio/media/7")
        private var title: String? = null
        override fun onCreate() = true

        override fun insert(uri: Uri, values: ContentValues?) =
            if (title == null) row.also { title = values?.getAsString(MediaStore.MediaColumns.TITLE) } else null

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.MediaColumns._ID)).apply { if (args?.singleOrNull() == title) addRow(arrayOf(7)) }

        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 1

        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0

        override fun getType(uri: Uri): String? = "audio/mpeg"
    }
}
