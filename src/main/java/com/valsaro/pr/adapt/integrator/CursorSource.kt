package com.valsaro.pr.adapt.integrator

import android.database.MatrixCursor
import com.valsaro.pr.adapt.utils.ParsedParameters

internal interface CursorSource {
    private fun singleRowArray(it: Any?): Array<out Any?> = arrayOf(it)
    private fun formatLabel(label: String, value: Any?): String = "$label=${value}"
    private fun <T> appendRow(mapper: (T) -> Array<out Any?>, cursor: MatrixCursor, value: T) {
        cursor.addRow(mapper(value))
    }

    /**
     * Convert an [ApiResult] into a [DataCursor], using [mapper] to turn each value [T] into
     * row arrays matching [fields]. Default mapper treats the value as a single column.
     */
    fun <T> asCursor(
        source: ApiResult<T>,
        label: String,
        fields: Array<String>,
        mapper: (T) -> Array<out Any?> = ::singleRowArray
    ): ApiResult<DataCursor> = collectCursor(fields, source, { formatLabel(label, it) }) { cursor, value ->
        appendRow(mapper, cursor, value)
    }
    /**
     * The only member each source must implement; the conversion helpers are shared defaults.
     */
    suspend fun queryCursor(
        commandProcessor: IntegratorEngine,
        label: String,
        parameters: ParsedParameters
    ): ApiResult<DataCursor>

    private fun ignoreRow(cursor: MatrixCursor, value: Any?) { /* no-op */
    }

    private fun formatValueLabel(label: String, value: Any?): String = "$label=${value}"

    /**
     * A null success value yields an empty cursor with the given columns, and the labeler still
     * receives the null.
     */
    private fun <T> collectCursor(
        fields: Array<String>,
        source: ApiResult<T>,
        labeler: (T?) -> String,
        fill: (MatrixCursor, T) -> Unit
    ): ApiResult<DataCursor> {
        return when (source) {
            is ApiResult.Success -> {
                val matrixCursor = MatrixCursor(fields)
                // Rows are filled before the description is computed, so the cursor is complete
                // when wrapped.
                source.value?.let { fill(matrixCursor, it) }
                ApiResult.Success(DataCursor(matrixCursor, labeler(source.value)))
            }

            else -> source as ApiResult.Error
        }
    }

    /**
     * Convert a result into a cursor with zero columns; only its description (label) carries information.
     */
    fun <T> asLabelCursor(
        source: ApiResult<T>,
        label: String,
    ): ApiResult<DataCursor> = collectCursor(emptyArray(), source, { formatValueLabel(label, it) }) { cursor, value ->
        ignoreRow(cursor, value)
    }

    private fun <T> addListRows(
        mapper: (T) -> Array<out Any?>,
        cursor: MatrixCursor,
        value: List<T>
    ) {
        for (item in value) {
            cursor.addRow(mapper(item))
        }
    }

    /**
     * A null list gives "label=null"; three items give "label=3".
     */
    private fun formatListLabel(label: String, value: List<*>?): String = "$label=${value?.size}"

    /**
     * Convert a List<T> into a DataCursor; [mapper] turns each item into one row.
     */
    fun <T> asListCursor(
        source: ApiResult<List<T>>,
        label: String,
        fields: Array<String>,
        mapper: (T) -> Array<out Any?>
    ): ApiResult<DataCursor> = collectCursor(fields, source, { formatListLabel(label, it) }) { cursor, list ->
        addListRows(mapper, cursor, list)
    }

    private fun <K, V> addMapRows(
        mapper: (Pair<K, V>) -> Array<out Any?>,
        cursor: MatrixCursor,
        value: Map<K, V>
    ) {
        // Each entry becomes one row, in the map's iteration order.
        for ((k, v) in value) {
            cursor.addRow(mapper(k to v))
        }
    }

    private fun formatMapLabel(label: String, value: Map<*, *>?): String = "$label=${value?.size}"

    /**
     * Convert a Map<K,V> into a DataCursor; [mapper] turns each (key, value) pair into one row.
     */
    fun <K, V> asMapCursor(
        source: ApiResult<Map<K, V>>,
        label: String,
        fields: Array<String>,
        mapper: (Pair<K, V>) -> Array<out Any?>
    ): ApiResult<DataCursor> = collectCursor(fields, source, { formatMapLabel(label, it) }) { cursor, map ->
        addMapRows(mapper, cursor, map)
    }
}

/**
 * The same conversions called on the result itself, as the sources write them. They stand outside the interface (a
 * member extension would have the same JVM signature as the member it calls) and convert through a plain source.
 */
private object ResultConversions : CursorSource {
    override suspend fun queryCursor(
        commandProcessor: IntegratorEngine,
        label: String,
        parameters: ParsedParameters
    ): ApiResult<DataCursor> = throw UnsupportedOperationException("converts only")
}

internal fun <T> ApiResult<T>.asCursor(
    label: String,
    fields: Array<String>,
    mapper: ((T) -> Array<out Any?>)? = null
): ApiResult<DataCursor> =
    if (mapper == null) ResultConversions.asCursor(this, label, fields)
    else ResultConversions.asCursor(this, label, fields, mapper)

internal fun <T> ApiResult<List<T>>.asListCursor(
    label: String,
    fields: Array<String>,
    mapper: (T) -> Array<out Any?>
): ApiResult<DataCursor> = ResultConversions.asListCursor(this, label, fields, mapper)

internal fun <K, V> ApiResult<Map<K, V>>.asMapCursor(
    label: String,
    fields: Array<String>,
    mapper: (Pair<K, V>) -> Array<out Any?>
): ApiResult<DataCursor> = ResultConversions.asMapCursor(this, label, fields, mapper)
