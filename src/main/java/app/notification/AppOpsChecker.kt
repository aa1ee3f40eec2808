/*
 * Reads an app-op mode for a uid and package, using the API 29 method where available and the
 * older method before that.
 */
package app.notification

import android.app.AppOpsManager
import android.content.Context
import android.os.Build
import androidx.core.content.ContextCompat.getSystemService

object AppOpsChecker {
  fun checkOp(context: Context, op: String, uid: Int, packageName: String): Int {
    val appOps: AppOpsManager? = getSystemService(context, AppOpsManager::class.java)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // A missing AppOpsManager gives MODE_ERRORED, as on the older path.
      return appOps?.unsafeCheckOpNoThrow(op, uid, packageName) ?: AppOpsManager.MODE_ERRORED
    }
    return appOps?.checkOpNoThrow(op, uid, packageName) ?: AppOpsManager.MODE_ERRORED
  }
}
