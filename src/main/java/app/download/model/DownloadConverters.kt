/*
 * Room type converters that store a File as its absolute path string and a Uri as its string form,
 * and rebuild each from that string when reading.
 */
package app.download.model

import android.net.Uri
import androidx.core.net.toUri
import androidx.room.TypeConverter
import java.io.File

class DownloadConverters {

    @TypeConverter
    fun stringToFile(value: String) = File(value)

    @TypeConverter
    fun fileToPath(value: File): String = value.absolutePath

    @TypeConverter
    fun stringToUri(value: String): Uri = value.toUri()

    @TypeConverter
    fun uriToString(value: Uri): String = value.toString()

}
