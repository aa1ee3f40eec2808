package defaults

import android.app.role.RoleManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.os.UserHandle
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import app.reflect.methodOf
import com.valsaro.pr.adapt.api.ReturnCode
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.function.Consumer
import logging.Logger

/**
 * Sets one kind of default app to the given package.
 */
fun interface DefaultSetter {
    fun setDefault(packageName: String): ReturnCode
}

/**
 * The setters of the default SMS/MMS, home screen, browser and keyboard apps. The first three are
 * roles the system's RoleManager holds (Android Q on); the keyboard is the secure default input
 * method setting.
 */
open class DefaultsFactory(private val context: Context) {

    /**
     * Each call builds a new setter.
     */
    open fun smsMmsDefault(): DefaultSetter = RoleDefaultSetter(context, RoleManager.ROLE_SMS)

    open fun homeScreenDefault(): DefaultSetter = RoleDefaultSetter(context, RoleManager.ROLE_HOME)

    open fun browserDefault(): DefaultSetter = RoleDefaultSetter(context, RoleManager.ROLE_BROWSER)

    open fun keyboardDefault(): DefaultSetter = KeyboardDefaultSetter(context)
}

/**
 * Makes the package the holder of a role. Changing a role holder is a system API
 * (addRoleHolderAsUser, MANAGE_ROLE_HOLDERS), reached by reflection; before Android Q there are no
 * roles and the change is not supported.
 */
internal class RoleDefaultSetter(
    private val context: Context,
    private val role: String
) : DefaultSetter {

    override fun setDefault(packageName: String): ReturnCode {
        // RoleManager exists from Android Q on; earlier versions report failure, not missing
        // permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Logger.warn(TAG, "Roles not supported on API ${Build.VERSION.SDK_INT}, role=$role")
            return ReturnCode.SET_DEFAULTS_FAILURE
        }
        val roleManager = context.getSystemService(RoleManager::class.java)
        if (roleManager == null || !roleManager.isRoleAvailable(role)) {
            Logger.warn(TAG, "Role not available, role=$role")
            return ReturnCode.SET_DEFAULTS_FAILURE
        }
        // Checked up front because the catch below turns every exception into
        // SET_DEFAULTS_FAILURE; only this check yields SET_DEFAULTS_MISSING_PERMISSION.
        if (context.checkSelfPermission(MANAGE_ROLE_HOLDERS) != PackageManager.PERMISSION_GRANTED) {
            Logger.warn(TAG, "Missing $MANAGE_ROLE_HOLDERS, role=$role")
            return ReturnCode.SET_DEFAULTS_MISSING_PERMISSION
        }
        return try {
            // A package that already holds the role gives OK without calling addRoleHolderAsUser.
            if (packageName in roleHolders(roleManager)) {
                Logger.info(TAG, "$packageName already holds role=$role")
                return ReturnCode.OK
            }
            val result = CompletableFuture<Boolean>()
            // The int is looked up as the primitive type to match the method's signature; the
            // flags are 0. The direct executor completes the future on whatever thread delivers
            // the callback.
            methodOf(
                roleManager,
                "addRoleHolderAsUser",
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType!!,
                UserHandle::class.java,
                Executor::class.java,
                Consumer::class.java
            )(role, packageName, 0, Process.myUserHandle(), Executor { it.run() }, Consumer<Boolean> { result.complete(it) })
            // Waits up to TIMEOUT_SECONDS; a timeout throws TimeoutException and ends as
            // SET_DEFAULTS_FAILURE.
            val added = result.get(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            Logger.info(TAG, "Setting $packageName as holder of role=$role, success=$added")
            if (added) ReturnCode.OK else ReturnCode.SET_DEFAULTS_FAILURE
        } catch (e: Exception) {
            Logger.warn(TAG, "Setting $packageName as holder of role=$role failed, reason=$e")
            ReturnCode.SET_DEFAULTS_FAILURE
        }
    }

    /**
     * A null holder list reads as empty, so the add is attempted.
     */
    private fun roleHolders(roleManager: RoleManager): List<String> =
        methodOf(roleManager, "getRoleHolders", String::class.java)(role).getTarget<List<String>?>().orEmpty()

    private companion object {
        private val TAG = Logger.tag("RoleDefaultSetter")
        private const val MANAGE_ROLE_HOLDERS = "android.permission.MANAGE_ROLE_HOLDERS"
        private const val TIMEOUT_SECONDS = 10L
    }
}

/**
 * Makes the package's input method enabled and the default one; the secure settings need
 * WRITE_SECURE_SETTINGS.
 */
internal class KeyboardDefaultSetter(private val context: Context) : DefaultSetter {

    override fun setDefault(packageName: String): ReturnCode {
        val inputMethodManager = context.getSystemService(InputMethodManager::class.java)
        // The first input method of the package is used; none found gives
        // SET_DEFAULTS_KEYBOARD_UNDEFINED.
        val inputMethodId = inputMethodManager?.inputMethodList
            ?.firstOrNull { it.packageName == packageName }
            ?.id
            ?: run {
                Logger.warn(TAG, "No input method in package=$packageName")
                return ReturnCode.SET_DEFAULTS_KEYBOARD_UNDEFINED
            }
        val resolver = context.contentResolver
        // An input method that is already the default gives OK even without WRITE_SECURE_SETTINGS.
        if (Settings.Secure.getString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD) == inputMethodId) {
            Logger.info(TAG, "$inputMethodId is already the default input method")
            return ReturnCode.OK
        }
        if (context.checkSelfPermission(WRITE_SECURE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
            Logger.warn(TAG, "Missing $WRITE_SECURE_SETTINGS")
            return ReturnCode.SET_DEFAULTS_MISSING_PERMISSION
        }
        return try {
            // ENABLED_INPUT_METHODS is a ':'-separated list whose entries may carry ';'-separated
            // subtype ids, as in "id;123:other"; an entry "id;123" already counts as enabled.
            val enabled = Settings.Secure.getString(resolver, Settings.Secure.ENABLED_INPUT_METHODS)
                ?.split(':')
                ?.filter { it.isNotEmpty() }
                .orEmpty()
            if (enabled.none { it == inputMethodId || it.startsWith("$inputMethodId;") }) {
                // Appended after the existing entries, which are kept, before the id is made the
                // default.
                Settings.Secure.putString(
                    resolver, Settings.Secure.ENABLED_INPUT_METHODS, (enabled + inputMethodId).joinToString(":")
                )
            }
            // putString returns false when the write does not go through.
            val stored = Settings.Secure.putString(resolver, Settings.Secure.DEFAULT_INPUT_METHOD, inputMethodId)
            Logger.info(TAG, "Setting default input method=$inputMethodId, success=$stored")
            if (stored) ReturnCode.OK else ReturnCode.SET_DEFAULTS_FAILURE
        } catch (e: SecurityException) {
            Logger.warn(TAG, "Setting default input method refused, reason=$e")
            ReturnCode.SET_DEFAULTS_MISSING_PERMISSION
        }
    }

    private companion object {
        private val TAG = Logger.tag("KeyboardDefaultSetter")
        private const val WRITE_SECURE_SETTINGS = "android.permission.WRITE_SECURE_SETTINGS"
    }
}
