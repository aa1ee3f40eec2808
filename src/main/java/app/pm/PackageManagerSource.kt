/*
 * Implements PackageManagerCompat on top of the platform PackageManager, choosing for each call
 * between the API 33 flag-object overloads and the older Int overloads. Most queries run inside
 * callSafe with the package manager as receiver, and list queries turn a null result into an empty
 * list. Three methods reach hidden PackageManager methods by reflection. Each hands in a binder
 * observer stub that forwards the later, asynchronous result to the caller's callback. Shortcut
 * installation goes to ShortcutInstaller, and only below Android O.
 */
package app.pm

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.IPackageDataObserver
import android.content.pm.IPackageStatsObserver
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.PackageStats
import android.content.pm.ResolveInfo
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import app.reflect.methodOf
import app.services.callSafe
import com.valsaro.pr.adapt.android.pm.InstallShortcutException

internal class PackageManagerSource(private val context: Context) : PackageManagerCompat {
  override fun resolveActivity(intent: Intent, flags: Long): ResolveInfo? {
    return callSafe(context.packageManager) {
      // On API 33 and later the Long flags are wrapped in a ResolveInfoFlags object. Older
      // releases take an Int, so flags.toInt() keeps only the low 32 bits; for example
      // 0x1_0000_0000L becomes 0.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        resolveActivity(intent, PackageManager.ResolveInfoFlags.of(flags))
      } else {
        resolveActivity(intent, flags.toInt())
      }
    }
  }

  override fun queryIntentActivities(intent: Intent, flags: Long): List<ResolveInfo> {
    // A null result from callSafe becomes an empty list, so callers of the list queries never
    // receive null.
    return callSafe(context.packageManager) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        queryIntentActivities(intent, PackageManager.ResolveInfoFlags.of(flags))
      } else {
        queryIntentActivities(intent, flags.toInt())
      }
    } ?: emptyList()
  }

  override fun getPackageArchiveInfo(archiveFilePath: String, flags: Long): PackageInfo? {
    return callSafe(context.packageManager) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getPackageArchiveInfo(archiveFilePath, PackageManager.PackageInfoFlags.of(flags))
      } else {
        getPackageArchiveInfo(archiveFilePath, flags.toInt())
      }
    }
  }

  @Throws(InstallShortcutException::class)
  override fun installShortcut(packageName: String) {
    // On Android O and later this method does nothing and throws nothing. Only older releases send
    // the legacy shortcut broadcast.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      ShortcutInstaller.installShortcut(context, packageName)
    }
  }

  override fun getApplicationInfo(packageName: String, flags: Long): ApplicationInfo? {
    return callSafe(context.packageManager) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(flags))
      } else {
        getApplicationInfo(packageName, flags.toInt())
      }
    }
  }

  override fun getLaunchIntent(packageName: String): Intent? {
    return callSafe(context.packageManager) {
      getLaunchIntentForPackage(packageName)
    }
  }

  override fun queryIntentServices(intent: Intent, flags: Long): List<ResolveInfo> {
    return callSafe(context.packageManager) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        queryIntentServices(intent, PackageManager.ResolveInfoFlags.of(flags))
      } else {
        queryIntentServices(intent, flags.toInt())
      }
    } ?: emptyList()
  }

  override fun getInstalledPackages(flags: Long): List<PackageInfo> {
    return callSafe(context.packageManager) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getInstalledPackages(PackageManager.PackageInfoFlags.of(flags))
      } else {
        getInstalledPackages(flags.toInt())
      }
    } ?: emptyList()
  }

  override fun queryIntentProviders(intent: Intent, flags: Long): List<ResolveInfo> {
    return callSafe(context.packageManager) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // Resolves through queryBroadcastReceivers, so the entries returned describe broadcast
        // receivers matching the intent.
        queryBroadcastReceivers(intent, PackageManager.ResolveInfoFlags.of(flags))
      } else {
        queryBroadcastReceivers(intent, flags.toInt())
      }
    } ?: emptyList()
  }

  override fun forEachStats(
    packageName: String,
    callback: (PackageStats2?, Boolean) -> Unit
  ) {
    // Nothing is returned here. The size result arrives later through PackageSizeObserver, which
    // invokes the callback once the hidden call completes.
    val pm = context.packageManager
    // Hidden PackageManager API, reached through reflection
    val getPackageSizeInfo =
      methodOf(
        receiver = pm,
        methodName = "getPackageSizeInfo",
        String::class.java,
        IPackageStatsObserver::class.java
      )

    getPackageSizeInfo(
      packageName,
      PackageSizeObserver(callback)
    )
  }

  override fun hasSignatures(
    packageName: String,
    certificatesAndType: Map<ByteArray, Int>,
    strict: Boolean
  ): Boolean? {
    // Yields null when callSafe yields null; otherwise it gives the compat check's answer for the
    // certificate map, with strict passed through unchanged.
    return callSafe(context.packageManager) {
      PackageInfoCompat.hasSignatures(
        context.packageManager,
        packageName,
        certificatesAndType,
        strict
      )
    }
  }

  override fun forEachPackage(
    packageName: String,
    callback: (String, Boolean) -> Unit
  ) {
    // Invokes the hidden deleteApplicationCacheFiles for packageName. The outcome is reported
    // later through CacheClearObserver as the package name and a success flag.
    val pm = context.packageManager
    // Hidden PackageManager API, reached through reflection
    val deleteApplicationCacheFiles =
      methodOf(
        receiver = pm,
        methodName = "deleteApplicationCacheFiles",
        String::class.java,
        IPackageDataObserver::class.java
      )

    deleteApplicationCacheFiles(
      packageName,
      CacheClearObserver(callback)
    )
  }

  override fun getPackageInfo(packageName: String, flags: Long): PackageInfo? {
    return callSafe(context.packageManager) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags))
      } else {
        getPackageInfo(packageName, flags.toInt())
      }
    }
  }

  override fun forEachInstalled(
    flags: Long,
    callback: (String, Boolean) -> Unit
  ) {
    // The flags value is passed as the Long argument of the hidden freeStorageAndNotify.
    // Completion is reported through StorageFreeObserver.
    val pm = context.packageManager
    // Hidden PackageManager API, reached through reflection
    val freeStorageAndNotify =
      methodOf(
        receiver = pm,
        methodName = "freeStorageAndNotify",
        Long::class.java,
        IPackageDataObserver::class.java
      )

    freeStorageAndNotify(
      flags,
      StorageFreeObserver(callback)
    )
  }

  override fun getPackageLabel(packageName: String): String? {
    return callSafe(context.packageManager) {
      // From API 30 the name comes from getInstallSourceInfo, and earlier releases use
      // getInstallerPackageName. Either way the result is the installing package's name, not a
      // display label.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        getInstallSourceInfo(packageName).installingPackageName
      } else {
        getInstallerPackageName(packageName)
      }
    }
  }

  /**
   * Forwards each completion to the callback, turning a null package name into an empty string so
   * the callback always gets a String.
   */
  private class StorageFreeObserver(
    private val callback: (String, Boolean) -> Unit
  ) : IPackageDataObserver.Stub() {
    override fun onRemoveCompleted(packageName: String?, succeeded: Boolean) {
      callback(packageName.orEmpty(), succeeded)
    }
  }

  private class CacheClearObserver(
    private val callback: (String, Boolean) -> Unit
  ) : IPackageDataObserver.Stub() {
    override fun onRemoveCompleted(packageName: String, succeeded: Boolean) {
      callback(packageName, succeeded)
    }
  }

  /**
   * Converts platform stats into PackageStats2 before handing them to the callback.
   */
  private class PackageSizeObserver(
    private val callback: (PackageStats2?, Boolean) -> Unit
  ) : IPackageStatsObserver.Stub() {
    override fun onGetStatsCompleted(stats: PackageStats?, succeeded: Boolean) {
      // Only codeSize is carried over. A null stats object reaches the callback as null together
      // with the success flag.
      val mappedStats = stats?.let {
        PackageStats2(it.codeSize)
      }
      callback(mappedStats, succeeded)
    }
  }
}
