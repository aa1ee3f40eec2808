/*
 * Room entity for one download record, keyed by the string id; its Uri and File columns can only
 * be stored through type converters such as DownloadConverters.
 */
package app.download.model

import android.net.Uri
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.File

@Entity
data class DownloadJob(
    @PrimaryKey val id: String,
    val created: Long,
    val uri: Uri,
    val localFile: File,
    val downloadId: Long,
    val ttl: Long?
)
