/*
 * Copies one archive file into a named entry of an install session and syncs it before the stream
 * closes.
 */
package app.install

import android.content.pm.PackageInstaller
import io.streams.copyFileTo
import java.io.File
import java.io.IOException

/**
 * Writes a single APK archive into an install session
 */
open class SessionWriter {

    @Throws(IOException::class)
    open fun writeArchive(archiveFile: File, session: PackageInstaller.Session, sessionName: String) {
        // Offset 0 with length -1 writes from the start without declaring the total size in
        // advance.
        session.openWrite(sessionName, 0, -1).use { stream ->
            archiveFile.copyFileTo(stream)
            session.fsync(stream)
        }
    }
}
