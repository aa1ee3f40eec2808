package com.valsaro.pr.adapt.engine

import androidx.work.Data
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import logging.Logger
import app.async.result.AsyncResult
import util.toValueMap

object SyncDataCodec {
  private val TAG = Logger.tag("SyncData")

  /**
   * Lenient parsing accepts loosely formed JSON, and HTML characters are written unescaped.
   */
  private val gson: Gson = GsonBuilder()
    .disableHtmlEscaping()
    .setLenient()
    .create()

  /**
   *  @param data Data to start from
   *  @return [SyncDataBuilder] holding the values of [data]
   */
  @JvmStatic
  fun builder(data: Data? = null) = SyncDataBuilder(data)

  /**
   * <p>
   * Parse a JSon to a data model
   * @param data The [Data] to extract
   * @param key The extracted data key
   * @param clazz The data class type
   * </p>
   *
   * @return [T]
   */
  @JvmStatic
  fun <T> parse(data: Data, key: String, clazz: Class<T>): T? =
    data.getString(key)?.let {
      // A parse failure is logged and gives null, so callers see the same result as a missing key.
      try {
        gson.fromJson(it, clazz)
      } catch (e: Exception) {
        Logger.error(TAG, "Failed to parse $clazz", e)
        null
      }
    }

  fun getCommandResult(data: Data): AsyncResult? =
    parse(data, "COMMAND_RESULT", AsyncResult::class.java)

  /**
   * Parses a string set from an input data
   *
   * @param data Input data
   * @param key [String] array key
   * @return Set of [String]
   */
  fun parseStringSet(data: Data, key: String): Set<String> =
    data.getStringArray(key)?.filter { !it.isNullOrEmpty() }
      ?.toSet()
      .orEmpty()

  class SyncDataBuilder internal constructor(data: Data?) {
    // Starts from a copy of the given data's values, so building never changes the source Data.
    private val values: MutableMap<String, Any?> = buildMap<String, Any?> {
      data?.keyValueMap?.toValueMap()?.let { putAll(it) }
    }.toMutableMap()

    private fun <T> put(key: String, value: T?): SyncDataBuilder {
      // A null value removes the key, which is how remove works and why putJson on null keeps
      // nothing only if toJson gives null.
      if (value == null) {
        values.remove(key)
      } else {
        values[key] = value
      }

      return this
    }

    /**
     * @return [Data]
     */
    fun build() = Data.Builder().putAll(values).build()

    /**
     * <p>Converts a [AsyncResult] instance to a JSon [String] and inserts to the worker data</p>
     *
     * @param commandResult Command results
     *
     * @return [SyncDataBuilder] The data builder self
     */
    fun setCommandResult(commandResult: AsyncResult) =
      putJson("COMMAND_RESULT", commandResult, AsyncResult::class.java)

    fun putBoolean(key: String, value: Boolean) = put(key, value)

    fun putInt(key: String, value: Int) = put(key, value)

    /**
     * <p>
     * Parses an [Object] to a JSon [String] and inserts to the worker data
     * @param key The extracted data key
     * @param type The data class type
     * @param value The [T] to insert
     * </p>
     *
     * @return [SyncDataBuilder] The data builder self
     */
    fun <T> putJson(key: String, value: T?, type: Class<out T>): SyncDataBuilder {
      // On a serialization failure the key keeps its old value, if any, and the builder is still
      // returned.
      try {
        put(key, gson.toJson(value, type))
      } catch (e: Exception) {
        Logger.error(TAG, "Failed to parse $type", e)
      }
      return this
    }

    /**
     * Put string array data on work
     *
     * @param key [String] Value key
     * @param value [Array] of strings to put
     * @return The data builder self
     */
    fun putStringArray(key: String, value: Array<String>) = put(key, value.toList().toTypedArray())

    /**
     * Removes a key from builder
     *
     * @param key [String] Value key
     * @return The data builder self
     */
    fun remove(key: String) = put(key, null)
  }
}
