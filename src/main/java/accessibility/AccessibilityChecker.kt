/*
 * Reports whether TalkBack is among the enabled spoken-feedback accessibility services, and
 * returns null when the accessibility system service cannot be obtained.
 */
package accessibility

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.view.accessibility.AccessibilityManager

open class AccessibilityChecker(private val context: Context) {
    open fun isTalkBackEnabled(): Boolean? {
        val manager = context.getSystemService(AccessibilityManager::class.java)
            ?: return null

        // Each enabled service is reduced to its package name; entries missing resolve info,
        // service info or package name are dropped before the match.
        return manager
            .getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)!!
            .mapNotNull { it.resolveInfo }
            .mapNotNull { it.serviceInfo }
            .mapNotNull { it.packageName }
            .contains("com.google.android.marvin.talkback")
    }

    companion object
}
