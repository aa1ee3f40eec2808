/*
 * Adds an installed app's icon to the launcher from a place-app-icon command. The package name is
 * resolved through the package manager. The icon bitmap is loaded through the image loader from an
 * android.resource URI built from that package, and the label comes from the package manager.
 * These go into a LauncherItemSink.Element along with the command's folder, preload and screen
 * fields. Inside executeWithLauncher the element is checked by validateElement and only then
 * handed to addAppShortcut, so an invalid combination of fields throws before anything is added.
 */
package com.valsaro.pr.adapt.api.processor

import android.content.ContentResolver
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.graphics.drawable.toBitmap
import coil.imageLoader
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.PlaceAppIconCommand
import com.valsaro.pr.adapt.gui.prefetch as loadImage
import com.valsaro.pr.adapt.support.launcher.LauncherItemSink
import com.valsaro.pr.adapt.support.launcher.LauncherItemSink.Element as LauncherElement
import kotlin.reflect.KFunction
import app.storage.wiring.IconPlacer
import app.services.getPackageManagerCompat
import app.services.withPackageManager

/**
 * Processor for the place-app-icon command. Adds an installed app's icon to the launcher.
 */
class PlaceAppIconCommandProcessor(
    private val context: Context,
    placeApiProvider: IconPlacer,
) : AbstractCommandProcessor<PlaceAppIconCommand>(placeApiProvider) {
    override val commandFactory: KFunction<PlaceAppIconCommand> = ::PlaceAppIconCommand

    /**
     * Returns the same constructor reference as commandFactory, so converting and creating a
     * command build it the same way.
     */
    override val commandConverter: KFunction<PlaceAppIconCommand>
        get() = commandFactory

    private suspend fun loadAppIcon(info: ApplicationInfo): Bitmap? =
        Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(info.packageName)
            .path(info.icon.toString())
            .build()
            .let { it -> context.imageLoader.loadImage(context, it) }
            .let { it.drawable?.toBitmap() }

    private fun getAppLabel(info: ApplicationInfo): String? {
        return context.packageManager.withPackageManager {
            fetchAppLabel(info, this)
        }
    }

    /**
     * The label comes back as a CharSequence and is flattened to a String.
     */
    private fun fetchAppLabel(applicationInfo: ApplicationInfo, packageManager: PackageManager): String? {
        return packageManager.getApplicationLabel(applicationInfo).toString()
    }

    /**
     * A missing package is reported as PLACE_PACKAGE_NOT_FOUND. A found package whose
     * applicationInfo is null yields null, which process then carries as a null icon, label and
     * resource id.
     */
    private fun getApplicationInfo(packageName: String): ApplicationInfo? {
        val packageManagerCompat = context.getPackageManagerCompat()

        val appInfo: PackageInfo? = packageManagerCompat.getPackageInfo(packageName)

        if (appInfo == null) throw ApiException(ReturnCode.PLACE_PACKAGE_NOT_FOUND)

        return appInfo.applicationInfo
    }

    private fun placeAppIconElement(
        element: LauncherElement,
        launcher: LauncherItemSink,
    ) {
        val launcherElement = validateElement(element)

        launcher.addAppShortcut(launcherElement)
    }

    /**
     * The branches are tried in order and the first match throws. For example, homeFolderName
     * "Tools" with homeIndex null fails with "Missing home folder screen index" even if
     * coordinates are also set. An element passes only if it names an apps folder, a home folder,
     * or valid home cell coordinates.
     */
    private fun validateElement(element: LauncherElement): LauncherElement {
        // A null coordinate counts as -1, so both cells must be non-null and at least 0. For
        // example, homeCellX 2 with homeCellY null gives false.
        val hasHomeScreenCoordinates = (element.homeCellX ?: -1) >= 0 && (element.homeCellY ?: -1) >= 0
        when {
            element.appsFolderName == null && element.isAppsPreloadedFolder == true -> {
                throw IllegalArgumentException("Missing apps folder name")
            }
            element.homeFolderName == null && element.isHomePreloadedFolder == true -> {
                throw IllegalArgumentException("Missing home folder name")
            }
            element.homeFolderName != null && (element.homeIndex ?: -1) < 0 -> {
                throw IllegalArgumentException("Missing home folder screen index")
            }
            hasHomeScreenCoordinates && (element.homeIndex ?: -1) < 0 -> {
                throw IllegalArgumentException("Missing home screen index")
            }
            // With no folder and no usable coordinates, nothing says where to put the icon.
            element.appsFolderName == null && element.homeFolderName == null && !hasHomeScreenCoordinates -> {
                throw IllegalArgumentException("Missing required parameters")
            }
            else -> return element
        }
    }

    /**
     * The command's descriptionText carries the package name, and a missing value fails before any
     * package lookup.
     */
    override suspend fun process(command: PlaceAppIconCommand, commandContext: CommandContext): CommandResult {
        // Required
        val packageName = command.descriptionText ?: throw IllegalArgumentException("Missing package name")

        // Optional
        val appsFolderName = command.appsFolderName
        val homeFolderName = command.homeFolderName
        val isHomeFolder = homeFolderName != null
        // This throws ApiException when the package is not installed, so nothing after it runs.
        val placeApp = getApplicationInfo(packageName)
        val appIcon = placeApp?.let { loadAppIcon(it) }
        val className = command.className
        // Despite its name, this holds the app's label as shown by the package manager.
        val folderName = placeApp?.let { getAppLabel(it) }
        val resourceIdIcon = placeApp?.icon
        val everyrunIndex = command.isPreloaded
        val inAppsFolder = appsFolderName != null
        val isAppsPreloadedFolder = command.isAppsFolderPreloaded
        val isHomePreloadedFolder = command.isHomeFolderPreloaded
        val firstScreenIndex = command.screenOriginX
        // Screen coordinates are dropped whenever a home folder is named, so placement inside a
        // folder never carries cell positions.
        val homeScreenCoordinateX = if (!isHomeFolder) command.screenOriginXValue else null
        val homeScreenCoordinateY = if (!isHomeFolder) command.screenOriginY else null

        val launchElement =
            LauncherElement(
                packageName,
                className,
                null,
                homeFolderName,
                folderName,
                appIcon,
                resourceIdIcon,
                appsFolderName,
                inAppsFolder,
                isAppsPreloadedFolder,
                isHomeFolder,
                null,
                true,
                isHomePreloadedFolder,
                everyrunIndex,
                firstScreenIndex,
                homeScreenCoordinateX,
                homeScreenCoordinateY,
            )
        // Validation runs inside the launcher block, so an IllegalArgumentException from
        // validateElement surfaces from process and success is never returned.
        executeWithLauncher { placeAppIconElement(launchElement, this) }

        return CommandResult.success()
    }
}
