/*
 * Holds the data for one progress notification, such as session, app info, summary action, icons,
 * caller name and brand, with every field defaulted so callers set only what they need.
 */
package com.valsaro.pr.adapt.appmanager.progress

import com.valsaro.pr.adapt.appmanager.AppInfo
import com.valsaro.pr.adapt.gui.Brand

data class ProgressNotification(
        val sessionId: Int = -1,
        val cancelId: Int? = null,
        val appInfo: AppInfo? = null,
        val isShowSummary: Boolean = false,
        val summaryAction: ActionType? = ActionType.DIALOG,
        val summaryActionText: String? = null,
        val largeIcon: String? = null,
        val smallIcon: String? = null,
        val callerAppName: String? = null,
        val brand: Brand? = null
) {
    enum class ActionType {
        STORE,
        SETTINGS,
        DIALOG,
        NONE
    }
}
