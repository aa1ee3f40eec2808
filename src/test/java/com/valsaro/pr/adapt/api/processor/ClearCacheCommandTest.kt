package com.valsaro.pr.adapt.api.processor

import com.valsaro.pr.adapt.ProgramStart
import android.app.Application
import android.app.ApplicationPackageManager
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.IPackageDataObserver
import app.di5.ComponentHolder
import app.di5.ProcessingProvider
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command
import java.io.File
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
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowApplicationPackageManager
import org.robolectric.util.ReflectionHelpers

/**
 * CLEAR_CACHE as the cloud sends it, through the started program's command table: on API 35 the
 * cache manager needs INTERNAL_DELETE_CACHE_FILES, then asks the package manager to delete the
 * package's cache files (one package, or every installed one for "global").
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ClearCacheCommandTest.SystemPackageManager::class])
class ClearCacheCommandTest {
    /**
     * The program starts on first use, inside the test, under this class's shadow.
     */
    private val graph by lazy {
        ProgramStart.start()
        ComponentHolder.rootComponent
    }
    /**
     * The production command table is used, so CLEAR_CACHE is looked up as the cloud's command
     * would be.
     */
    private val processors by lazy { ProcessingProvider().createCommandsProcessor(CommandProcessorTable.create(graph)) }

    private fun run(command: Command): ReturnCode = runBlocking {
        try {
            processors.process(command, CommandContext("instruction-1", null)).returnCode
        } catch (e: ApiException) {
            e.errorCode
        }
    }

    /**
     * The file sits in a subdirectory, so clearing has to delete recursively.
     */
    private fun cachedFile(context: Context) =
        File(context.cacheDir, "images/thumb.png").apply { parentFile!!.mkdirs(); writeText("cached") }

    @Test fun cacheFilesAreDeletedOnlyWithThePermission() {
        val context = graph.context
        // The program keeps the context of the test that started it, with the package manager
        // built then: it is built again, under this test's shadow.
        ReflectionHelpers.setField((context.applicationContext as ContextWrapper).baseContext, "mPackageManager", null)
        val cached = cachedFile(context)

        // Without INTERNAL_DELETE_CACHE_FILES the command fails and the cache is left as it was.
        assertEquals(ReturnCode.CLEAR_CACHE_FAILED, run(Command(1, "CLEAR_CACHE", context.packageName)))
        assertTrue(cached.exists())

        shadowOf(context.applicationContext as Application).grantPermissions("android.permission.INTERNAL_DELETE_CACHE_FILES")
        assertEquals(ReturnCode.OK, run(Command(2, "CLEAR_CACHE", context.packageName)))
        assertFalse(cached.exists())

        val again = cachedFile(context)
        // "GLOBAL" covers every installed package, this one included.
        assertEquals(ReturnCode.OK, run(Command(3, "CLEAR_CACHE", "GLOBAL")))
        assertFalse(again.exists())
    }

    /** The system's part: deletes the cache directory of the package and reports back. */
    @Implements(value = ApplicationPackageManager::class, isInAndroidSdk = false)
    class SystemPackageManager : ShadowApplicationPackageManager() {
        /**
         * The real package manager is read for its mContext, the context of the package being
         * asked about.
         */
        @RealObject private lateinit var packageManager: ApplicationPackageManager

        @Implementation
        override fun deleteApplicationCacheFiles(packageName: String, observer: IPackageDataObserver?) {
            val context = ReflectionHelpers.getField<Context>(packageManager, "mContext")
            // The own package's cache is reached directly; any other package goes through its
            // package context.
            val cache = (if (packageName == context.packageName) context else context.createPackageContext(packageName, 0)).cacheDir
            // Success is reported only if every entry in the cache directory was deleted.
            observer?.onRemoveCompleted(packageName, cache.listFiles()!!.all { it.deleteRecursively() })
        }
    }
}
