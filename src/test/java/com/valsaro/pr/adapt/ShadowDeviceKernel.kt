package com.valsaro.pr.adapt

import android.system.StructUtsname
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLinux

/**
 * Stand-in for the device kernel's uname(), which Robolectric's libcore leaves unanswered: a
 * phone's kernel release and build version (Robolectric's own file calls of ShadowLinux stay).
 */
@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
class ShadowDeviceKernel : ShadowLinux() {
    @Implementation
    fun uname(): StructUtsname = StructUtsname("Linux", "localhost", RELEASE, VERSION, "aarch64")

    companion object {
        const val RELEASE = "4.19.157-perf+"
        const val BUILD_DATE = "Mon Jan 4 12:00:00 CST 2021"
        const val VERSION = "#1 SMP PREEMPT $BUILD_DATE"
    }
}
