// Stands in for androidx.core.database's Cursor extensions under their shrunk package s.
package s

import android.database.Cursor
import androidx.core.database.getIntOrNull as intOrNull
import androidx.core.database.getLongOrNull as longOrNull
import androidx.core.database.getStringOrNull as stringOrNull

fun Cursor.getIntOrNull(index: Int): Int? = intOrNull(index)

fun Cursor.getLongOrNull(index: Int): Long? = longOrNull(index)

fun Cursor.getStringOrNull(index: Int): String? = stringOrNull(index)
