/*
 * Converts placement elements to package/component strings and bitmaps to PNG bytes for launcher
 * insert requests.
 */
package com.valsaro.pr.adapt.support.launcher

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import logging.Logger
import com.valsaro.pr.adapt.support.launcher.LauncherItemSink as PlaceApi

private val TAG = Logger.tag("Services")

fun PlaceApi.Element.toComponentName() =
  packageName?.let { listOf(it, componentName).joinToString("/") }

/**
 * Returns null, after logging, when encoding throws; width times height only sizes the initial
 * buffer.
 */
fun Bitmap.toPngBytes(): ByteArray? = try {
  ByteArrayOutputStream(width * height).use {
    compress(Bitmap.CompressFormat.PNG, 100, it)
    it.toByteArray()
  }
} catch (e: Exception) {
  Logger.warn(TAG, "Icon bitmap encoding failed, e=$e")
  null
}
