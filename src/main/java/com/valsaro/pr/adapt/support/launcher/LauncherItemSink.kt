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
    ) {
        /**
         * A widget as PLACE_WIDGET describes it: a cell position and span on one home screen.
         * overwrite lets the widget take the place of what is there (isReplaceSpots); isWidget,
         * preferCurrentScreen and userId have no column in either launcher's table (the sink's
         * addWidget is what makes the item a widget).
         */
        constructor(
            packageName: String?,
            componentName: String?,
            isWidget: Boolean,
            preferCurrentScreen: Boolean?,
            overwrite: Boolean?,
            userId: Int?,
            screenIndex: Int,
            x: Int,
            y: Int,
            width: Int,
            height: Int,
        ) : this(
            packageName = packageName,
            componentName = componentName,
            isReplaceSpots = overwrite,
            homeIndex = screenIndex,
            homeCellX = x,
            homeCellY = y,
            homeWidgetSpanX = width,
            homeWidgetSpanY = height,
        )
    }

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
