/*
 * Forwards content change callbacks as their selfChange flag into a producer channel.
 */
package com.valsaro.pr.adapt.async

import android.database.ContentObserver
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.isActive

class ContentChangeObserver(
  private val channel: ProducerScope<Boolean>
) : ContentObserver(null) {

  override fun onChange(selfChange: Boolean) {
    // Drops callbacks that arrive after the producer scope stops.
    if (!channel.isActive) return
    channel.trySend(selfChange)
  }
}
