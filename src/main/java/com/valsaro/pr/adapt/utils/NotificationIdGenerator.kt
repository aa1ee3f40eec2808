package com.valsaro.pr.adapt.utils

import app.prefs.Preference
import app.preferences.Preferences
import app.util.date.nowMillis
import java.util.concurrent.TimeUnit

open class NotificationIdGenerator(preferences: Preferences) {

  private val sequenceIdStore = preferences.preference("notification_sequence_id", Int::class.java)

  private val requestCodeStore = preferences.preference("notification_request_code", Int::class.java)

  open fun nextSequenceId(): Int = nextValue(sequenceIdStore)

  open fun nextRequestCode(): Int = nextValue(requestCodeStore)

  /*
   * This method gets last stored int value, increments it and re-stores it. Intended for
   * generation of sequence values.
   */
  @Synchronized
  private fun nextValue(store: Preference<Int>) = ((store.value?.inc() ?: currentMinutes()) % Int.MAX_VALUE)
      .also(store::commit)

  /**
   * Masking to 28 bits keeps the minute count within Int range, well below Int.MAX_VALUE.
   */
  private fun currentMinutes() = nowMillis()
      .let(TimeUnit.MILLISECONDS::toMinutes)
      .and(0xfff_ffff)
      .toInt()
}
