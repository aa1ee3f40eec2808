/*
 * Sends an archive into an install session based on its file name. Names ending in .zip, in any
 * letter case, go to SplitsReader as a bundle of splits. Any other file is written as a single APK
 * by SessionWriter.
 */
package app.install

import android.content.pm.PackageInstaller
import com.valsaro.pr.adapt.appmanager.reader.SplitsReader
import java.io.File
import java.io.IOException

/**
 * Writes an APK or a BUNDLE archive into an install session
 */
open class SplitInstaller(private val zipReader: ZipExtractor) {
    @Throws(IOException::class)
    open fun install(archiveFile: File, session: PackageInstaller.Session, sessionName: String) {
        if (archiveFile.name.endsWith(".zip", true)) {
            SplitsReader(zipReader)
                .installSplits(archiveFile, session, sessionName)
        } else {
            SessionWriter().writeArchive(archiveFile, session, sessionName)
        }
    }
}
