/*
 * Thin wrappers over Kotlin's default Base64 codec; the file-level opt-in covers its experimental
 * API.
 */
@file:OptIn(ExperimentalEncodingApi::class)

package app.text

import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

fun ByteArray.encodeBytes(): ByteArray {
  return Base64.encodeToByteArray(this)
}

fun ByteArray.encodeToString(): String {
  return Base64.encode(this)
}

fun ByteArray.decodeBytes(): ByteArray {
  return Base64.decode(this)
}
