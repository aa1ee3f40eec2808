/*
 * Optional log text exposed as a sync source whose sync time can only be set inside the class.
 */
package com.valsaro.pr.adapt.repository.log

import androidx.annotation.Keep
import app.sync.SyncSource
import java.util.Date

@Keep
data class LogFile(
    val content: String? = null
) : SyncSource {
    override var syncTime: Date? = null
        private set
}
