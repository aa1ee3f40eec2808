package com.valsaro.pr.adapt

import android.system.StructUtsname
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

/**
 * Stand-in for the device kernel's uname(), which Robolectric's libcore leaves unanswered (null):
 * while installed, the platform's OS calls (libcore's Os) answer uname with a phone's kernel and
 * pass every other call on as before.
 */
object DeviceKernel {
    const val RELEASE = "4.19.157-perf+"
    const val BUILD_DATE = "Mon Jan 4 12:00:00 CST 2021"
    private const val VERSION = "#1 SMP PREEMPT $BUILD_DATE"

    /**
     * A static field, so it is read and set with a null owner.
     */
    private val os get() = Class.forName("libcore.io.Libcore").getField("os")
    private var platform: Any? = null

    fun install() {
        val current = os.get(null)
        // Kept so remove can put it back. A second install wraps the first proxy, and remove then
        // restores that proxy.
        platform = current
        val type = Class.forName("libcore.io.Os")
        os.set(null, Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            if (method.name == "uname") {
                // Order: sysname, nodename, release, version, machine.
                StructUtsname("Linux", "localhost", RELEASE, VERSION, "aarch64")
            } else {
                try {
                    // args is null for calls without parameters.
                    method.invoke(current, *(args ?: emptyArray()))
                } catch (e: InvocationTargetException) {
                    // Callers get the Os's own exception, not the reflection wrapper.
                    throw e.targetException
                }
            }
        })
    }

    fun remove() {
        // remove without install changes nothing.
        platform?.let { os.set(null, it) }
        platform = null
    }
}
