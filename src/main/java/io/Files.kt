package io

import java.io.File

/**
 * Deletes one file or empty directory; false when it could not be deleted.
 */
fun deleteFile(file: File) = file.delete()
