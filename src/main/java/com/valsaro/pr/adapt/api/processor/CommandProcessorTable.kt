package com.valsaro.pr.adapt.api.processor

import app.di5.AppGraph
import com.valsaro.pr.adapt.api.command.Command2
import defaults.DefaultsFactory
import javax.inject.Provider

/**
 * The command-name → processor table that CommandsProcessor looks commands up in: the key is the
 * cloud command's `command` field, upper-cased, and each command is named as its processor's class
 * (SetWifiCommandProcessor handles SET_WIFI). Each value builds a fresh processor through the
 * processor's factory, from the collaborators of the app graph, only when its command is processed.
 */
object CommandProcessorTable {
    @JvmStatic
    fun create(
        graph: AppGraph,
        defaultsFactory: Provider<DefaultsFactory>
    ): Map<String, Provider<CommandProcessor<out Command2>>> =
        mapOf<String, Provider<CommandProcessor<out Command2>>>(
            "CLEAR_CACHE" to Provider { ClearCacheCommandProcessorFactory.newInstance(graph.cacheManager) },
            "CONSENT_DIALOG" to Provider { ConsentDialogCommandProcessorFactory.newInstance(graph.context, graph.deployment, graph.dialogQueue) },
            "DELAY" to Provider { DelayCommandProcessorFactory.newInstance() },
            "DELETE" to Provider { DeleteCommandProcessorFactory.newInstance(graph.fileAccessChecker) },
            "DEVICE_STATUS" to Provider { DeviceStatusCommandProcessorFactory.newInstance(graph.telephonyServices, graph.deviceStatusCollector, graph.accountStatusCollector, graph.connectivityController, graph.trafficStatsCollector, graph.voLteManager, graph.valdeNixManager) },
            "DIALOG" to Provider { DialogCommandProcessorFactory.newInstance(graph.context, graph.dialogQueue, graph.actionDispatcher) },
            "DISABLE" to Provider { DisableCommandProcessorFactory.newInstance(graph.context) },
            "DISMISS_NOTIFICATION" to Provider { DismissNotificationCommandProcessorFactory.newInstance(graph.context) },
            "DOWNLOAD" to Provider { DownloadCommandProcessorFactory.newInstance(graph.fileAccessChecker, graph.downloadQueue, graph.connectivityController) },
            "ENABLE" to Provider { EnableCommandProcessorFactory.newInstance(graph.context) },
            "GET_ADAPT_STATUS" to Provider { GetAdaptStatusCommandProcessorFactory.newInstance(graph.context, graph.deployment, graph.systemInfoReport, graph.usageStatsQuery, graph.networkStateController, graph.logManager) },
            "GET_APP_LAST_OPENED" to Provider { GetAppLastOpenedCommandProcessorFactory.newInstance(graph.usageStatsQuery) },
            "GET_APP_STATS" to Provider { GetAppStatsCommandProcessorFactory.newInstance(graph.usageStatsQuery) },
            "GET_MEMORY_STATS" to Provider { GetMemoryStatsCommandProcessorFactory.newInstance(graph.context) },
            "GET_NOTIFICATION_STATUS" to Provider { GetNotificationStatusCommandProcessorFactory.newInstance(graph.context) },
            "GET_STORAGE_LEVEL" to Provider { GetStorageLevelCommandProcessorFactory.newInstance(graph.context, graph.externalStorageFinder) },
            "GET_STORAGE_STATS" to Provider { GetStorageStatsCommandProcessorFactory.newInstance(graph.context, graph.storageStatsManager) },
            "INSTALL_BUNDLE" to Provider { InstallBundleCommandProcessorFactory.newInstance(graph.context, graph.appManager, graph.fileAccessChecker) },
            "INSTALL" to Provider { InstallCommandProcessorFactory.newInstance(graph.context, graph.appManager, graph.fileAccessChecker) },
            "IS_PACKAGE_INSTALLED" to Provider { IsPackageInstalledCommandProcessorFactory.newInstance(graph.context) },
            "LAUNCH" to Provider { LaunchCommandProcessorFactory.newInstance(graph.context) },
            "MOBILE_DATA_ON" to Provider { MobileDataOnCommandProcessorFactory.newInstance(graph.networkStateController) },
            "NOTIFY" to Provider { NotifyCommandProcessorFactory.newInstance(graph.context, graph.notificationEngine, graph.packageMonitor, graph.brandResolver) },
            "OPEN_SHORTCUT" to Provider { OpenShortcutCommandProcessorFactory.newInstance(graph.context, graph.settingsIntentSource, graph.nfcController) },
            "PLACE_APP_ICON" to Provider { PlaceAppIconCommandProcessorFactory.newInstance(graph.context, graph.iconPlacer) },
            "PLACE_SHORTCUT" to Provider { PlaceShortcutCommandProcessorFactory.newInstance(graph.context, graph.iconPlacer) },
            "PLACE_WIDGET" to Provider { PlaceWidgetCommandProcessorFactory.newInstance(graph.iconPlacer) },
            "REBOOT" to Provider { RebootCommandProcessorFactory.newInstance(graph.rebootManager) },
            "REMOVE_BT_DEVICES" to Provider { RemoveBtDevicesCommandProcessorFactory.newInstance(graph.context, graph.networkStateController) },
            "REPORT" to Provider { ReportCommandProcessorFactory.newInstance(graph.workScheduler) },
            "RESET_ADAPT" to Provider { ResetAdaptCommandProcessorFactory.newInstance(graph.workScheduler) },
            "RESET_NETWORK_CONNECTIONS" to Provider { ResetNetworkConnectionsCommandProcessorFactory.newInstance(graph.networkStateController) },
            "SELF_UPDATE" to Provider { SelfUpdateCommandProcessorFactory.newInstance(graph.context, graph.smartInstaller) },
            "SET_ADB" to Provider { SetAdbCommandProcessorFactory.newInstance(graph.systemSettings) },
            "SET_AIRPLANE_MODE" to Provider { SetAirplaneModeCommandProcessorFactory.newInstance(graph.networkStateController) },
            "SET_ANDROID_AUTO" to Provider { SetAndroidAutoCommandProcessorFactory.newInstance(graph.context) },
            "SET_APN" to Provider { SetApnCommandProcessorFactory.newInstance(graph.apnController) },
            "SET_AUTO_BRIGHTNESS" to Provider { SetAutoBrightnessCommandProcessorFactory.newInstance(graph.context) },
            "SET_AUTO_DATE_TIME" to Provider { SetAutoDateTimeCommandProcessorFactory.newInstance(graph.systemSettings) },
            "SET_AUTO_ROTATE" to Provider { SetAutoRotateCommandProcessorFactory.newInstance(graph.systemSettings) },
            "SET_BLUETOOTH" to Provider { SetBluetoothCommandProcessorFactory.newInstance(graph.networkStateController) },
            "SET_BRIGHTNESS" to Provider { SetBrightnessCommandProcessorFactory.newInstance(graph.context) },
            "SET_DATA_ROAMING" to Provider { SetDataRoamingCommandProcessorFactory.newInstance(graph.networkStateController) },
            "SET_DATA_SAVER" to Provider { SetDataSaverCommandProcessorFactory.newInstance(graph.context, graph.networkPolicyController) },
            "SET_DEFAULTS" to Provider { SetDefaultsCommandProcessorFactory.newInstance(defaultsFactory.get()) },
            "SET_DISPLAY_SLEEP" to Provider { SetDisplaySleepCommandProcessorFactory.newInstance(graph.systemSettings) },
            "SET_GPS" to Provider { SetGpsCommandProcessorFactory.newInstance(graph.gpsController) },
            "SET_HOUR_TIME_FORMAT" to Provider { SetHourTimeFormatCommandProcessorFactory.newInstance(graph.context, graph.systemSettings) },
            "SET_INTERACTION_SOUNDS" to Provider { SetInteractionSoundsCommandProcessorFactory.newInstance(graph.systemSettings) },
            "SET_NFC" to Provider { SetNfcCommandProcessorFactory.newInstance(graph.nfcController) },
            "SET_RINGER" to Provider { SetRingerCommandProcessorFactory.newInstance(graph.context, graph.deviceManager, graph.ringerController) },
            "SET_TETHERING" to Provider { SetTetheringCommandProcessorFactory.newInstance(graph.context, graph.deviceManager, graph.systemSettings, graph.tetheringController) },
            "SET_TONE" to Provider { SetToneCommandProcessorFactory.newInstance(graph.ringtoneController, graph.fileAccessChecker) },
            "SET_VALDE_NIX" to Provider { SetValdeNixCommandProcessorFactory.newInstance(graph.context, graph.valdeNixManager) },
            "SET_VO_LTE" to Provider { SetVoLteCommandProcessorFactory.newInstance(graph.voLteManager) },
            "SET_VOLUME" to Provider { SetVolumeCommandProcessorFactory.newInstance(graph.context) },
            "SET_WALLPAPER" to Provider { SetWallpaperCommandProcessorFactory.newInstance(graph.context) },
            "SET_WIFI" to Provider { SetWifiCommandProcessorFactory.newInstance(graph.networkStateController) },
            "SET_ZEN_MODE" to Provider { SetZenModeCommandProcessorFactory.newInstance(graph.zenModeController) },
            "SHOW_CPU_USAGE" to Provider { ShowCpuUsageCommandProcessorFactory.newInstance(graph.context, graph.systemSettings) },
            "SHOW_POINTER_LOCATION" to Provider { ShowPointerLocationCommandProcessorFactory.newInstance(graph.systemSettings) },
            "SHOW_TOUCHES" to Provider { ShowTouchesCommandProcessorFactory.newInstance(graph.systemSettings) },
            "SMART_INSTALL" to Provider { SmartInstallCommandProcessorFactory.newInstance(graph.context, graph.appManager, graph.fileAccessChecker, graph.smartInstaller) },
            "SYNC" to Provider { SyncCommandProcessorFactory.newInstance(graph.workScheduler) },
            "TOAST" to Provider { ToastCommandProcessorFactory.newInstance(graph.context, graph.toastMaker) },
            "UNINSTALL" to Provider { UninstallCommandProcessorFactory.newInstance(graph.context, graph.appManager, graph.updateManager, graph.uninstallResultDispatcher) },
            "UPDATE" to Provider { UpdateCommandProcessorFactory.newInstance(graph.workScheduler) },
        )
}
