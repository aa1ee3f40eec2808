/*
 * Copies the content behind a Uri into a local File, creating the target's parent directories
 * first.
 */
package app.files

import android.content.Context
import android.net.Uri
import androidx.core.net.toFile
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object FileCopier {
    fun Uri.copyUriToFile(context: Context, output: File) {
        output.parentFile?.mkdirs()
        // A Uri whose scheme is not file, including one with no scheme, is read through the
        // ContentResolver. If no stream can be opened, an IOException is thrown; file Uris are
        // copied straight from disk, overwriting the target.
        if(scheme != "file") {
            context.contentResolver.openInputStream(this)
                ?.use {
                    output.outputStream()
                        .use(it::copyTo)
                } ?: throw IOException("Failed to copy data from source uri=$this")
        } else {
            toFile().copyTo(output, overwrite = true)
        }
    }
}
