/*
 * Binds InstallBundleCommand to the shared install processing of BaseInstallCommandProcessor,
 * passing context, app manager and file access checker to it unchanged.
 */
package com.valsaro.pr.adapt.api.processor

import android.content.Context
import com.valsaro.pr.adapt.api.command.InstallBundleCommand
import com.valsaro.pr.adapt.appmanager.AppManager
import com.valsaro.pr.adapt.utils.FileAccessChecker

internal class InstallBundleCommandProcessor(context: Context, appManager: AppManager, pathFinder: FileAccessChecker) :
    BaseInstallCommandProcessor<InstallBundleCommand>(context, appManager, pathFinder) {
    override val commandFactory = ::InstallBundleCommand
}
