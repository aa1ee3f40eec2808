package com.valsaro.pr.adapt.api.processor

import app.di5.AppGraph
import com.valsaro.pr.adapt.api.command.Command2
import defaults.DefaultsFactory
import javax.inject.Provider

/**
 * The command-name → processor table that CommandsProcessor looks commands up in: the key is the
 * cloud command's `command` field, upper-cased, and each command is named as its processor's class
 * (SetWifiCommandProcessor handles SET_WIFI). SetVoLteCommandProcessor's "VoLte" is the one word VoLTE,
 * so its command is SET_VOLTE (as SET_VOLTE_FAILED spells it); SetValdeNixCommandProcessor's command
 * is SET_VALDE_NIX, from its class name like every other. Each value builds a fresh processor through the
 * processor's factory, from the collaborators of the app graph, only when its command is processed.
 */
object CommandProcessorTable {
    /**
     * Adapts the lambda to Provider with no caching: every get() runs create again, so each lookup
     * gives a new processor and none is shared between commands.
     */
    private fun processor(create: () -> CommandProcessor<out Command2>): Provider<CommandProcessor<out Command2>> =
        Provider(create)

    /**
     * Collaborators are read from graph inside each lambda when get() is called, not when the
     * table is built, so building the table touches none of them.
     */
    @JvmStatic
    fun create(graph: AppGraph): Map<String, Provider<CommandProcessor<out Command2>>> =
        mapOf<String, Provider<CommandProcessor<out Command2>>>(
            "CLEAR_CACHE" to processor { ClearCacheCommandProcessorFactory.newInstance(graph.cacheManager) },
            "CONSENT_DIALOG" to processor { ConsentDialogCommandProcessorFactory.newInstance(graph.context, graph.deployment, graph.dialogQueue) },
            "DELAY" to processor { DelayCommandProcessorFactory.newInstance() },
            "DELETE" to processor { DeleteCommandProcessorFactory.newInstance(graph.fileAccessChecker) },
            "DEVICE_STATUS" to processor { DeviceStatusCommandProcessorFactory.newInstance(graph.telephonyServices, graph.deviceStatusCollector, graph.accountStatusCollector, graph.connectivityController, graph.trafficStatsCollector, graph.voLteManager, graph.valdeNixManager) },
            "DIALOG" to processor { DialogCommandProcessorFactory.newInstance(graph.context, graph.dialogQueue, graph.actionDispatcher) },
            "DISABLE" to processor { DisableCommandProcessorFactory.newInstance(graph.context) },
            "DISMISS_NOTIFICATION" to processor { DismissNotificationCommandProcessorFactory.newInstance(graph.context) },
            "DOWNLOAD" to processor { DownloadCommandProcessorFactory.newInstance(graph.fileAccessChecker, graph.downloadQueue, graph.connectivityController) },
            "ENABLE" to processor { EnableCommandProcessorFactory.newInstance(graph.context) },
            "GET_ADAPT_STATUS" to processor { GetAdaptStatusCommandProcessorFactory.newInstance(graph.context, graph.deployment, graph.systemInfoReport, graph.usageStatsQuery, graph.networkStateController, graph.logManager) },
            "GET_APP_LAST_OPENED" to processor { GetAppLastOpenedCommandProcessorFactory.newInstance(graph.usageStatsQuery) },
            "GET_APP_STATS" to processor { GetAppStatsCommandProcessorFactory.newInstance(graph.usageStatsQuery) },
            "GET_MEMORY_STATS" to processor { GetMemoryStatsCommandProcessorFactory.newInstance(graph.context) },
            "GET_NOTIFICATION_STATUS" to processor { GetNotificationStatusCommandProcessorFactory.newInstance(graph.context) },
            "GET_STORAGE_LEVEL" to processor { GetStorageLevelCommandProcessorFactory.newInstance(graph.context, graph.externalStorageFinder) },
            "GET_STORAGE_STATS" to processor { GetStorageStatsCommandProcessorFactory.newInstance(graph.context, graph.storageStatsManager) },
            "INSTALL_BUNDLE" to processor { InstallBundleCommandProcessorFactory.newInstance(graph.context, graph.appManager, graph.fileAccessChecker) },
            "INSTALL" to processor { InstallCommandProcessorFactory.newInstance(graph.context, graph.appManager, graph.fileAccessChecker) },
            "IS_PACKAGE_INSTALLED" to processor { IsPackageInstalledCommandProcessorFactory.newInstance(graph.context) },
            "LAUNCH" to processor { LaunchCommandProcessorFactory.newInstance(graph.context) },
            "MOBILE_DATA_ON" to processor { MobileDataOnCommandProcessorFactory.newInstance(graph.networkStateController) },
            "NOTIFY" to processor { NotifyCommandProcessorFactory.newInstance(graph.context, graph.notificationEngine, graph.packageMonitor, graph.brandResolver) },
            "OPEN_SHORTCUT" to processor { OpenShortcutCommandProcessorFactory.newInstance(graph.context, graph.settingsIntentSource, graph.nfcController) },
            "PLACE_APP_ICON" to processor { PlaceAppIconCommandProcessorFactory.newInstance(graph.context, graph.iconPlacer) },
            "PLACE_SHORTCUT" to processor { PlaceShortcutCommandProcessorFactory.newInstance(graph.context, graph.iconPlacer) },
            "PLACE_WIDGET" to processor { PlaceWidgetCommandProcessorFactory.newInstance(graph.iconPlacer) },
            "REBOOT" to processor { RebootCommandProcessorFactory.newInstance(graph.rebootManager) },
            "REMOVE_BT_DEVICES" to processor { RemoveBtDevicesCommandProcessorFactory.newInstance(graph.context, graph.networkStateController) },
            "REPORT" to processor { ReportCommandProcessorFactory.newInstance(graph.workScheduler) },
            "RESET_ADAPT" to processor { ResetAdaptCommandProcessorFactory.newInstance(graph.workScheduler) },
            "RESET_NETWORK_CONNECTIONS" to processor { ResetNetworkConnectionsCommandProcessorFactory.newInstance(graph.networkStateController) },
            "SELF_UPDATE" to processor { SelfUpdateCommandProcessorFactory.newInstance(graph.context, graph.smartInstaller) },
            "SET_ADB" to processor { SetAdbCommandProcessorFactory.newInstance(graph.systemSettings) },
            "SET_AIRPLANE_MODE" to processor { SetAirplaneModeCommandProcessorFactory.newInstance(graph.networkStateController) },
            "SET_ANDROID_AUTO" to processor { SetAndroidAutoCommandProcessorFactory.newInstance(graph.context) },
            "SET_APN" to processor { SetApnCommandProcessorFactory.newInstance(graph.apnController) },
            "SET_AUTO_BRIGHTNESS" to processor { SetAutoBrightnessCommandProcessorFactory.newInstance(graph.context) },
            "SET_AUTO_DATE_TIME" to processor { SetAutoDateTimeCommandProcessorFactory.newInstance(graph.systemSettings) },
            "SET_AUTO_ROTATE" to processor { SetAutoRotateCommandProcessorFactory.newInstance(graph.systemSettings) },
            "SET_BLUETOOTH" to processor { SetBluetoothCommandProcessorFactory.newInstance(graph.networkStateController) },
            "SET_BRIGHTNESS" to processor { SetBrightnessCommandProcessorFactory.newInstance(graph.context) },
            "SET_DATA_ROAMING" to processor { SetDataRoamingCommandProcessorFactory.newInstance(graph.networkStateController) },
            "SET_DATA_SAVER" to processor { SetDataSaverCommandProcessorFactory.newInstance(graph.context, graph.networkPolicyController) },
            "SET_DEFAULTS" to processor { SetDefaultsCommandProcessorFactory.newInstance(DefaultsFactory(graph.context)) },
            "SET_DISPLAY_SLEEP" to processor { SetDisplaySleepCommandProcessorFactory.newInstance(graph.systemSettings) },
            "SET_GPS" to processor { SetGpsCommandProcessorFactory.newInstance(graph.gpsController) },
            "SET_HOUR_TIME_FORMAT" to processor { SetHourTimeFormatCommandProcessorFactory.newInstance(graph.context, graph.systemSettings) },
            "SET_INTERACTION_SOUNDS" to processor { SetInteractionSoundsCommandProcessorFactory.newInstance(graph.systemSettings) },
            "SET_NFC" to processor { SetNfcCommandProcessorFactory.newInstance(graph.nfcController) },
            "SET_RINGER" to processor { SetRingerCommandProcessorFactory.newInstance(graph.context, graph.deviceManager, graph.ringerController) },
            "SET_TETHERING" to processor { SetTetheringCommandProcessorFactory.newInstance(graph.context, graph.deviceManager, graph.systemSettings, graph.tetheringController) },
            "SET_TONE" to processor { SetToneCommandProcessorFactory.newInstance(graph.ringtoneController, graph.fileAccessChecker) },
            "SET_VALDE_NIX" to processor { SetValdeNixCommandProcessorFactory.newInstance(graph.context, graph.valdeNixManager) },
            "SET_VOLTE" to processor { SetVoLteCommandProcessorFactory.newInstance(graph.voLteManager) },
            "SET_VOLUME" to processor { SetVolumeCommandProcessorFactory.newInstance(graph.context) },
            "SET_WALLPAPER" to processor { SetWallpaperCommandProcessorFactory.newInstance(graph.context) },
            "SET_WIFI" to processor { SetWifiCommandProcessorFactory.newInstance(graph.networkStateController) },
            "SET_ZEN_MODE" to processor { SetZenModeCommandProcessorFactory.newInstance(graph.zenModeController) },
            "SHOW_CPU_USAGE" to processor { ShowCpuUsageCommandProcessorFactory.newInstance(graph.context, graph.systemSettings) },
            "SHOW_POINTER_LOCATION" to processor { ShowPointerLocationCommandProcessorFactory.newInstance(graph.systemSettings) },
            "SHOW_TOUCHES" to processor { ShowTouchesCommandProcessorFactory.newInstance(graph.systemSettings) },
            "SMART_INSTALL" to processor { SmartInstallCommandProcessorFactory.newInstance(graph.context, graph.appManager, graph.fileAccessChecker, graph.smartInstaller) },
            "SYNC" to processor { SyncCommandProcessorFactory.newInstance(graph.workScheduler) },
            "TOAST" to processor { ToastCommandProcessorFactory.newInstance(graph.context, graph.toastMaker) },
            "UNINSTALL" to processor { UninstallCommandProcessorFactory.newInstance(graph.context, graph.appManager, graph.updateManager, graph.uninstallResultDispatcher) },
            "UPDATE" to processor { UpdateCommandProcessorFactory.newInstance(graph.workScheduler) },
        )
}
