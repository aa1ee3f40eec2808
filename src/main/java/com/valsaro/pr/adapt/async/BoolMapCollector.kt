/*
 * Maps every upstream value to a fresh read of the setting's enabled state, ignoring the value
 * itself.
 */
package com.valsaro.pr.adapt.async

import com.valsaro.pr.adapt.android.settings.NamedSetting
import kotlinx.coroutines.flow.FlowCollector

class BoolMapCollector<T>(
  private val downstream: FlowCollector<Boolean>,
  private val setting: NamedSetting
) : FlowCollector<T> {

  override suspend fun emit(value: T) {
    // A null result throws IllegalArgumentException naming the setting key.
    val result = setting.isEnabled().valueOr(null) ?: throw IllegalArgumentException("'${setting.key}' not found")
    downstream.emit(result)
  }
}
