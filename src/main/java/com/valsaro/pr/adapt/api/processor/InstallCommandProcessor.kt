/*
 * Binds InstallCommand to the shared install processing of BaseInstallCommandProcessor, passing
 * context, app manager and file access checker to it unchanged.
 */
package com.valsaro.pr.adapt.api.processor

import android.content.Context
import com.valsaro.pr.adapt.api.command.InstallCommand
import com.valsaro.pr.adapt.appmanager.AppManager
import com.valsaro.pr.adapt.utils.FileAccessChecker

internal class InstallCommandProcessor(context: Context, appManager: AppManager, pathFinder: FileAccessChecker) :
    BaseInstallCommandProcessor<InstallCommand>(context, appManager, pathFinder) {
    override val commandFactory = ::InstallCommand
}
