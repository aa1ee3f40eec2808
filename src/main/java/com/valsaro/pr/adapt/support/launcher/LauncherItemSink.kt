package com.valsaro.pr.adapt.support.launcher

import android.graphics.Bitmap

/**
 * Interface to add elements to the launcher database.
 */
interface LauncherItemSink {
    /**
     * Information about an item to be added to the launcher database.
     */
    data class Element(
        val packageName: String? = null,
        val componentName: String? = null,
        val uri: String? = null,
        val homeFolderName: String? = null,
        val homeShortcutTitle: String? = null,
        val homeShortcutIcon: Bitmap? = null,
        val homeShortcutIconResId: Int? = null,
        val appsFolderName: String? = null,
        val isAppsAdd: Boolean? = null,
        val isAppsPreloadedFolder: Boolean? = null,
        val isHomeAdd: Boolean? = null,
        val isHomeNewPage: Boolean? = null,
        val isReplaceSpots: Boolean? = null,
        val isHomePreloadedFolder: Boolean? = null,
        val removeAfterPosition: Boolean? = null,
        val homeIndex: Int? = null,
        val homeCellX: Int? = null,
        val homeCellY: Int? = null,
        val homeWidgetSpanX: Int? = null,
        val homeWidgetSpanY: Int? = null,
    )

    /**
     * A grid size.
     */
    data class Grid(
        val width: Int,
        val height: Int,
    )

    /**
     * Adds a widget to the database.
     */
    fun addWidget(element: Element)

    /**
     * Adds an app shortcut to the database.
     */
    fun addAppShortcut(element: Element)

    /**
     * Adds a URI shortcut to the database.
     */
    fun addUriShortcut(element: Element)
}
