package cursors

import android.database.Cursor

/**
 * The long in the named column of the current row; [default] when the cursor has no such column
 * or the value is null.
 */
fun Cursor.getLongOrDefault(columnName: String, default: Long?): Long? {
    // getColumnIndex gives -1 for a missing column, hence the index check.
    val index = getColumnIndex(columnName)
    return if (index < 0 || isNull(index)) default else getLong(index)
}
