package pathutils

import java.io.File

/**
 * resolve follows the Kotlin standard library's File.resolve.
 */
object PathUtils {

    /**
     * The file named name inside directory; an absolute name stands for itself.
     */
    fun resolve(directory: File, name: String): File = directory.resolve(name)

}
