/*
 * Resolves a requested path to a file the app may read or write, or throws ApiException with a
 * return code naming the failed check. Both public methods first anchor a bare file name in the
 * app's files directory. They then branch on whether the file is on an external volume. External
 * files have their path adjusted by fixExternalPath and report the external-storage codes, while
 * the rest use the plain permission codes. Before write access is checked, missing parent
 * directories are created.
 */
package com.valsaro.pr.adapt.utils

import android.content.Context
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode.FAILED_NO_READ_EXT_STORAGE_PERMISSION
import com.valsaro.pr.adapt.api.ReturnCode.FAILED_NO_READ_PERMISSION
import com.valsaro.pr.adapt.api.ReturnCode.FAILED_NO_WRITE_EXT_STORAGE_PERMISSION
import com.valsaro.pr.adapt.api.ReturnCode.FAILED_NO_WRITE_PERMISSION
import com.valsaro.pr.adapt.support.os.storage.ScopedStorageException
import app.storage4.StorageAccess
import io.streams.ensureParentDirs as createParentPath
import java.io.File
import java.io.IOException

open class FileAccessChecker(
  private val context: Context,
  private val scopedStorage: StorageAccess
) {

  @Throws(ApiException::class)
  open fun getReadableFile(path: File): File {
    val file = path.resolveParentDir()
    return when {
      // The external branch may return a different File than it was given, because fixExternalPath
      // rewrites the path.
      scopedStorage.isOnExternalVolume(file) -> file.checkReadable()
      else -> file.checkReadablePlain()
    }
  }

  @Throws(ApiException::class)
  open fun getWritableFile(path: File): File {
    val file = path.resolveParentDir()
    return when {
      scopedStorage.isOnExternalVolume(file) -> file.checkWritable()
      else -> file.checkWritablePlain()
    }
  }

  /**
   * IOException and ScopedStorageException from path fixing or the access query both become the
   * same external-storage read code.
   */
  private fun File.checkReadable(): File = try {
    val file = scopedStorage.fixExternalPath(this)
    when {
      scopedStorage.canRead(file) -> file
      else -> throw ApiException(FAILED_NO_READ_EXT_STORAGE_PERMISSION, "No read permission to file $file")
    }
  } catch (e: IOException) {
    throw ApiException(FAILED_NO_READ_EXT_STORAGE_PERMISSION, e)
  } catch (e: ScopedStorageException) {
    throw ApiException(FAILED_NO_READ_EXT_STORAGE_PERMISSION, e)
  }

  private fun File.checkWritable(): File = try {
    val file = scopedStorage.fixExternalPath(this)
    // Parent directories are created before canWrite is asked. A failure to create them therefore
    // surfaces as the write-permission code, not as a bare IOException.
    file.ensureParentDir()
    when {
      scopedStorage.canWrite(file) -> file
      else -> throw ApiException(FAILED_NO_WRITE_EXT_STORAGE_PERMISSION, "No write permission to file $file")
    }
  } catch (e: IOException) {
    throw ApiException(FAILED_NO_WRITE_EXT_STORAGE_PERMISSION, e)
  } catch (e: ScopedStorageException) {
    throw ApiException(FAILED_NO_WRITE_EXT_STORAGE_PERMISSION, e)
  }

  private fun File.checkReadablePlain(): File = when {
    scopedStorage.canRead(this) -> this
    else -> throw ApiException(FAILED_NO_READ_PERMISSION, "No read permission to file $this")
  }

  /**
   * Here only directory creation is inside the try. An exception from canWrite itself is not
   * converted to an ApiException.
   */
  private fun File.checkWritablePlain(): File {
    try {
      ensureParentDir()
    } catch (e: IOException) {
      throw ApiException(FAILED_NO_WRITE_PERMISSION, e)
    }
    return when {
      scopedStorage.canWrite(this) -> this
      else -> throw ApiException(FAILED_NO_WRITE_PERMISSION, "No write permission to file $this")
    }
  }

  // A bare file name is resolved against the app's files directory.
  private fun File.resolveParentDir(): File = takeIf { it.parentFile != null }
      ?: context.filesDir.resolve(name)

  private fun File.ensureParentDir() {
    // createParentPath reports failure by returning false. This turns that into an IOException,
    // which both write paths map to a return code.
    if (!createParentPath()) {
      throw IOException("Failed to create parent path for $this")
    }
  }
}
