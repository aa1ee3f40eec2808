/*
 * Exception carrying an optional numeric error code from the companion constants, so callers can
 * tell permission, provider, grid and bounds failures apart.
 */
package com.valsaro.pr.adapt.support.launcher

class PlaceApiException : Exception {
    /**
     * Null when no code applies; every constructor sets it alongside the optional message or
     * cause.
     */
    val error: Int?

    constructor(error: Int?) : super() {
        this.error = error
    }

    constructor(error: Int?, message: String?) : super(message) {
        this.error = error
    }

    constructor(error: Int?, cause: Throwable?) : super(cause) {
        this.error = error
    }

    companion object {
        const val WRITE_SETTINGS_PERMISSION = 1
        const val READ_SETTINGS_PERMISSION = 2
        const val GRID_SIZE_REQUEST_FAILED = 3
        const val CONTENT_PROVIDER_NOT_FOUND = 4
        const val PLACE_ELEMENT_FAILED = 5
        const val HOME_CELL_X_OUT_OF_BOUNDS = 6
        const val HOME_CELL_Y_OUT_OF_BOUNDS = 7
        const val HOME_WIDGET_SPAN_X_OUT_OF_BOUNDS = 8
        const val HOME_WIDGET_SPAN_Y_OUT_OF_BOUNDS = 9
    }
}
