package com.valsaro.pr.adapt

import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkQuery
import androidx.work.impl.WorkManagerImpl
import app.di5.ComponentHolder
import app.services.AppServices
import okhttp3.internal.platform.Platform
import org.robolectric.Robolectric

/**
 * Starts the program as the system starts its process: the manifest's androidx.startup provider
 * runs WorkManager's initializer, then AdaptInitializer. Robolectric keeps a class's static state
 * from one test to the next in the same JVM, where a real start is a new process: the holders that
 * a process start fills (androidx.startup's, WorkManager's, the program's graph and services,
 * OkHttp's TLS platform) are emptied first.
 */
object ProgramStart {
    fun start() {
        // The previous process's work stops with it, before the new process's holders are filled.
        WorkManagerImpl.getInstance()?.run {
            cancelAllWork().result.get()
            val running = WorkQuery.fromStates(WorkInfo.State.RUNNING)
            repeat(100) { if (getWorkInfos(running).get().isNotEmpty()) Thread.sleep(100) }
        }
        clear(AppInitializer::class.java, "sInstance")
        clear(WorkManagerImpl::class.java, "sDelegatedInstance")
        clear(WorkManagerImpl::class.java, "sDefaultInstance")
        clear(ComponentHolder::class.java, "components", ComponentHolder)
        // The components the graph is built from, with the context they were made with.
        clear(app.di.ComponentHolder::class.java, "component")
        clear(session.SessionComponentHolder::class.java, "component")
        clear(manager.ManagerRegistry::class.java, "instance")
        listOf("imsSettings", "packageManagerCompat", "phoneSubscriberInfo", "database").forEach { clear(AppServices::class.java, it, AppServices) }
        Platform.resetForTests()
        Robolectric.setupContentProvider(InitializationProvider::class.java)
    }

    private fun clear(type: Class<*>, field: String, owner: Any? = null) =
        type.getDeclaredField(field).run {
            isAccessible = true
            set(owner, null)
        }
}
