package com.valsaro.pr.adapt.appmanager

/**
 * Extra information about app.
 */
data class AppInfo(
        val packageName: String? = null,
        val displayName: String? = null,
        val appDescription: String? = null,
        val appDeveloper: String? = null,
        val appDeveloperContact: String? = null
)
