package com.valsaro.pr.adapt.engine

import androidx.work.Data

/**
 * Copies this [Data] and applies [block] to the copy.
 */
fun Data.copyAndModify(block: Data.Builder.() -> Unit): Data =
  buildWorkerData {
    // The existing values go in first, so keys set by block override them.
    putAll(this@copyAndModify)
    block()
  }

/**
 * @param block A lambda function that fills the [Data.Builder]
 * @return [Data]
 */
fun buildWorkerData(block: Data.Builder.() -> Unit): Data = Data.Builder().apply(block).build()

/**
 * Removes a key from a copy of this data
 *
 * @param key [String] Value key
 * @return A copy of this [Data] without [key]
 */
fun Data.removeKey(key: String) = SyncDataCodec.builder(this).remove(key).build()

/**
 * Each of these helpers copies all the values into a new Data; the receiver is left unchanged.
 */
fun Data.putBoolean(key: String, value: Boolean) = SyncDataCodec.builder(this).putBoolean(key, value).build()

/**
 * Order in the set is not kept beyond what its iteration order gives.
 */
fun Data.putStringSet(key: String, value: Set<String>) = SyncDataCodec.builder(this).putStringArray(key, value.toTypedArray()).build()

fun Data.getStringSet(key: String): Set<String> = SyncDataCodec.parseStringSet(this, key)
