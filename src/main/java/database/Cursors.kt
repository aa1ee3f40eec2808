package database

import android.database.Cursor

/** The short in the named column of the current row; null when the column is absent or null. */
fun Cursor.readShort(column: String): Short? {
    // getColumnIndex gives -1 for an absent column, which then reads as null like a SQL NULL.
    val index = getColumnIndex(column)
    return if (index < 0 || isNull(index)) null else getShort(index)
}

/** The text in the named column of the current row; null when the column is absent or null. */
fun Cursor.readString(column: String): String? {
    // Same absent-or-null rule as readShort.
    val index = getColumnIndex(column)
    return if (index < 0 || isNull(index)) null else getString(index)
}
