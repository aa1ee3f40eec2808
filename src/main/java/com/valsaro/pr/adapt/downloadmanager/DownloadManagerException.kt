/*
 * Carries a numeric error code, which is also added to the message text; a null message shows as
 * "null, error_code=N".
 */
package com.valsaro.pr.adapt.downloadmanager

class DownloadManagerException(
    val errorCode: Int,
    message: String? = null
) : RuntimeException("$message, error_code=$errorCode")
