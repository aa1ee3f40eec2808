/*
 * Immutable record of one async outcome, with source, page, reply, action source, two return codes
 * and a timestamp, all optional.
 */
package app.async.result

import com.valsaro.pr.adapt.action.ActionSource
import com.valsaro.pr.adapt.api.ReturnCode

data class AsyncResult(
    val sourceId: String? = null,
    val pageId: Int? = null,
    val reply: String? = null,
    val actionSource: ActionSource? = null,
    val resultCode: ReturnCode? = null,
    val actionResult: ReturnCode? = null,
    val timestamp: Long? = null)
