/*
 * Extension helpers over java.io.File hash a file's bytes, copy them into a caller's stream and
 * create the file's parent directories, and DirectoryUtils forwards to them.
 */
package io.streams

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream
import java.security.DigestOutputStream
import java.security.MessageDigest

/**
 * Streams the file through a DigestOutputStream whose target discards every byte, so only the
 * digest sees the data; digest() then finishes and resets the passed MessageDigest, and the result
 * is its hex text, which needs the opt-in.
 */
@OptIn(ExperimentalStdlibApi::class)
@Throws(IOException::class)
fun File.digestFile(digest: MessageDigest) = FileInputStream(this).use { input ->
    DigestOutputStream(object : OutputStream() {
        override fun write(b: Int) = Unit
    }, digest).use { output ->
        input.copyTo(output)
        // Returned so its messageDigest can still be read after use closes the stream.
        output
    }.messageDigest.digest().toHexString()
}

/**
 * The result is the number of bytes copied; outputStream is left open for the caller to close.
 */
@Throws(IOException::class)
fun File.copyFileTo(outputStream: OutputStream): Long = FileInputStream(this).use { inputStream ->
    inputStream.copyTo(outputStream)
}

fun File.md5(): String = MessageDigest.getInstance("MD5").let { digestFile(it) }

/**
 * True when the file has no parent (a bare name), when the parent already exists, or when mkdirs
 * made it.
 */
fun File.ensureParentDirs() = parentFile.let { parent ->
    (parent == null) || (parent.exists()) || (parent.mkdirs())
}

/**
 * Makes the parent directories of file, as ensureParentDirs does.
 */
fun ensureDirectory(file: File) = file.ensureParentDirs()

object DirectoryUtils {

    @Throws(IOException::class)
    fun copyToStream(file: File, outputStream: OutputStream) = file.copyFileTo(outputStream)

    /**
     * True when the directory that is to hold file exists or could be made.
     */
    fun isUsable(file: File) = file.ensureParentDirs()

}
