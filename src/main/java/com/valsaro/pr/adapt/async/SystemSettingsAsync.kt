/*
 * Turns a named setting into a Flow of its boolean state. A content observer on the setting's URI
 * signals changes. Each signal, plus one at start, triggers a fresh read through BoolMapCollector,
 * and equal consecutive values are dropped.
 */
package com.valsaro.pr.adapt.async

import android.content.Context
import com.valsaro.pr.adapt.android.settings.NamedSetting
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart

private suspend fun observe(setting: NamedSetting, context: Context): Flow<Boolean> = callbackFlow {
  // Throws before any observer is registered when the setting has no URI.
  val settingUri = requireNotNull(setting.uri().valueOr(null)) { "'${setting.key}' uri not found" }
  val contentResolver = context.contentResolver
  val observer = ContentChangeObserver(this)
  contentResolver.registerContentObserver(settingUri, false, observer)
  awaitClose { contentResolver.unregisterContentObserver(observer) }
}

suspend fun NamedSetting.observeBool(context: Context): Flow<Boolean> {
  return observe(this, context)
      // emit once on start so the current value is read before any change arrives
      .onStart { emit(true) }
      .run { flow { collect(BoolMapCollector(this, this@observeBool)) } }
      .distinctUntilChanged()
}
