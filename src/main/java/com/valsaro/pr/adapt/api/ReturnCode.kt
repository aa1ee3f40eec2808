package com.valsaro.pr.adapt.api

import result.ResultCode

/**
 * Result codes reported for instructions and commands. The order of the constants sets each
 * ordinal, so reordering or inserting entries changes any stored or sent ordinal. Renaming changes
 * the name. Only the members of SUCCESSFUL count as success. Every other value, including UNKNOWN
 * and UNDEFINED, is treated as a failure by isSuccessful.
 */
enum class ReturnCode: ResultCode {

    /** Undefined. */
    UNKNOWN,
    /** OK. */
    OK,
    /** The client was blocked. */
    CLIENT_BLACKLISTED,
    /** The device is not provisioned in the system. */
    DEVICE_NOT_PROVISIONED,
    /** Google Play Services are unavailable. */
    GCM_PLAY_SERVICES_UNAVAILABLE,
    /** App dependencies are not installed/enabled. */
    DEPENDENCY_FAILED,
    /** Invalid credentials. */
    HTTP_UNAUTHORIZED,
    /** Internal HTTP error. */
    HTTP_ERROR,
    /** HTTP 404 error. */
    HTTP_NOT_FOUND,
    /** HTTP 205 error. */
    HTTP_RESET,
    /** HTTP 403 error. */
    HTTP_FORBIDDEN,
    /** The handshake failure. */
    AUTH_HANDSHAKE_FAILED,
    /** Invalid SIM card number. */
    AUTH_INVALID_SIM,
    /** Timeout while waiting for OTP. */
    OTP_AWAIT_TIMEOUT,
    /** Ping service failed. */
    PING_FAILED,
    /** Failed to check updates. */
    UPDATE_FAILED,
    /** Failed to report device metadata. */
    METADATA_REPORT_FAILED,
    /** Failed to sync apps. */
    SYNC_FAILED,
    /** Failed to sync Pvpl apps. */
    PVPL_SYNC_FAILED,
    /** Failed to report pvpl instruction state. */
    PVPL_INS_REPORT_FAILED,
    /** Failed to report pa instruction state. */
    INS_REPORT_FAILED,
    /** A user action has been completed. */
    DIALOG_ACTION_COMPLETE,
    /** A user action has failed. */
    DIALOG_ACTION_FAILED,
    /** User answered 'positive' to a yes/no question. */
    DIALOG_POSITIVE_ANSWER_SELECTED,
    /** User answered 'negative' to a yes/no question. */
    DIALOG_NEGATIVE_ANSWER_SELECTED,
    /** User answered 'neutral'. */
    DIALOG_NEUTRAL_ANSWER_SELECTED,
    /** User answered 'home'. */
    DIALOG_NEUTRAL_HOME_ANSWER_SELECTED,
    /** Timeout has elapsed while waiting for an user action to complete. */
    DIALOG_ACTION_SKIPPED,
    /** Unsupported dialog action was encountered. */
    DIALOG_UNSUPPORTED_ACTION,
    /** The client is missing permission allowing to show overlays. */
    DIALOG_MISSING_PERMISSION,
    /** Unsupported action while processing instruction. */
    UNSUPPORTED_ACTION,
    /** Unsupported launch type. */
    UNSUPPORTED_LAUNCH_TYPE,
    /** Unable to fetch carrier hub app. */
    NO_CARRIER_HUB_APP,
    /** Carrier Hub application is disabled. */
    CARRIER_HUB_APP_DISABLED,
    /** CarrierSetup API error. */
    CARRIER_HUB_API_ERROR,
    /** CarrierSetup API authentication error. */
    CARRIER_HUB_AUTH_ERROR,
    /** CarrierSetup API missing credentials. */
    CARRIER_HUB_MISSING_CREDENTIALS,
    /** CarrierSetup API missing permission. */
    CARRIER_HUB_MISSING_PERMISSION,
    /** CarrierSetup API required permissions not granted. */
    CARRIER_HUB_PERMISSION_NOT_GRANTED,
    /** Smart installer failed. */
    SMART_INSTALL_FAILED,
    /** Installation failed. */
    INSTALL_FAILED,
    /** Installator - 'package name' missing. */
    INSTALL_MISSING_PACKAGE_NAME,
    /** Installator - Package installation canceled by user. */
    INSTALL_CANCELLED_BY_USER,
    /** Installator - a older or the same version is already installed. */
    INSTALL_APK_TO_INSTALL_OLDER_OR_SAME,
    /** Installator - file not found. */
    INSTALL_FILE_NOT_FOUND,
    /** Timeout occurred. */
    INSTALL_TIMEOUT,
    /** Chmod failed. */
    INSTALL_CHMOD_FAILED,
    /** Failed to parse APK. */
    INSTALL_APK_PARSE_FAILED,
    /** Insufficient storage. */
    INSTALL_FAILED_INSUFFICIENT_STORAGE,
    /** Package couldn't be installed in /data. */
    INSTALL_FAILED_REPLACE_COULDNT_DELETE,
    /** Given location isn't valid. */
    INSTALL_FAILED_INVALID_INSTALL_LOCATION,
    /** Parsing of the APK failed. */
    INSTALL_FAILED_INVALID_APK,
    /** Incorrect APK or MANIFEST file location. */
    INSTALL_FAILED_INVALID_URI,
    /** Package is already installed. */
    INSTALL_FAILED_DUPLICATE_PACKAGE,
    /** Shared user is incorrect. */
    INSTALL_FAILED_NO_SHARED_USER,
    /** Signatures of the old package don't match the new package. */
    INSTALL_FAILED_UPDATE_INCOMPATIBLE,
    /** Package requests a shared user ID. */
    INSTALL_FAILED_SHARED_USER_INCOMPATIBLE,
    /** Package reference a shared library which is missing. */
    INSTALL_FAILED_MISSING_SHARED_LIBRARY,
    /** Package couldn't be optimised. */
    INSTALL_FAILED_DEXOPT,
    /** Package targets older SDK version -> cant be installed. */
    INSTALL_FAILED_OLDER_SDK,
    /** Conflicting provider. */
    INSTALL_FAILED_CONFLICTING_PROVIDER,
    /** Newer SDK is needed. */
    INSTALL_FAILED_NEWER_SDK,
    /** Test only build. */
    INSTALL_FAILED_TEST_ONLY,
    /** CPU ABI incompatible with the one in the existing package. */
    INSTALL_FAILED_CPU_ABI_INCOMPATIBLE,
    /** A required feature is missing. */
    INSTALL_FAILED_MISSING_FEATURE,
    /** Unknown error occurred while processing. */
    INSTALL_FAILED_CONTAINER_ERROR,
    /** Package can't be installed from external memory. */
    INSTALL_FAILED_MEDIA_UNAVAILABLE,
    /**  Verification failed. */
    INSTALL_FAILED_VERIFICATION_FAILURE,
    /** Different package name in the manifest than previously specified. */
    INSTALL_FAILED_PACKAGE_CHANGED,
    /** Requested shared user doesn't exist. */
    INSTALL_FAILED_UID_CHANGED,
    /** Version code is lower than the currently installed package. */
    INSTALL_FAILED_VERSION_DOWNGRADE,
    /** Internal error. */
    INSTALL_FAILED_INTERNAL_ERROR,
    /** User restrictions does not allow to install package. */
    INSTALL_FAILED_USER_RESTRICTED,
    /**
     * Not in SUCCESSFUL, so isSuccessful reports it as a failure, like the other INSTALL_FAILED
     * values.
     */
    INSTALL_FAILED_DUPLICATE_PERMISSION,
    /** No matching ABIs with the runtime. */
    INSTALL_FAILED_NO_MATCHING_ABIS,
    /** Atomic commit failure */
    INSTALL_FAILED_ABORTED,
    /** Invalid dex metadata */
    INSTALL_FAILED_BAD_DEX_METADATA,
    /** Shortcut install failed. */
    INSTALL_SHORTCUT_FAILED,
    /** The package has been disabled */
    INSTALL_PACKAGE_DISABLED,
    /** Bundle installation failed */
    INSTALL_BUNDLE_FAILED,
    /** The bundle contains invalid file/files */
    INSTALL_BUNDLE_INVALID_ARCHIVE,
    /** Package has been uninstalled by user - clean up orchestrator package */
    INSTALL_UNINSTALLED_BY_USER,
    /** Self update not allowed */
    INSTALL_SELF_UPDATE_NOT_ALLOWED,
    /** Client does not have enough storage or the storage is unavailable. */
    DOWNLOAD_INSUFFICIENT_STORAGE,
    /** Could not find the media source. */
    DOWNLOAD_FILE_ERROR,
    /** Data received is not consistent with the expected length and maybe way too short. */
    DOWNLOAD_DATA_ERROR,
    /** Could not download the file due to Wi-Fi/cellular preferences. */
    DOWNLOAD_INCOMPATIBLE_NETWORK ,
    /** The downloaded file check does not pass. */
    DOWNLOAD_WRONG_MD5CHECKSUM,
    /** File list is not found on the server. */
    DOWNLOAD_FILE_NOT_FOUND_ON_SERVER,
    /** HTTP 403 error. */
    DOWNLOAD_FORBIDDEN,
    /** Some download failed which may not be resume-able. */
    DOWNLOAD_FAILED,
    /** Unable to create a directory. */
    DOWNLOAD_CANNOT_CREATE_DIRECTORY,
    /** Additional downloads stopped. */
    DOWNLOAD_STOPPED,
    /** Unable to open the connection*/
    DOWNLOAD_CANNOT_OPEN_CONNECTION,
    /** Download progress update event. */
    DOWNLOAD_PROGRESS_UPDATE,
    /** Download canceled by user. */
    DOWNLOAD_CANCELED_BY_USER,
    /** Internal error. */
    DOWNLOAD_INTERNAL_ERROR,
    /** Failed to open/create download manager DB. */
    DOWNLOAD_MANAGER_NOT_AVAILABLE,
    /** Download manager app is disabled. */
    DOWNLOAD_MANAGER_DISABLED,
    /** Integrator access forbidden. */
    INTEGRATOR_FORBIDDEN,
    /** Timeout for self-update. */
    SELF_UPDATE_TIMEOUT_OCCURRED,
    /** Self-update, reboot required. */
    SELF_UPDATE_REBOOT,
    /** Self-update, rollback required. */
    SELF_UPDATE_ROLLBACK,
    /** Self-update, general failure code. */
    SELF_UPDATE_FAILED,
    /** Self-update, invalid update package. */
    SELF_UPDATE_INVALID_PACKAGE,
    /** Uninstall cancelled by user. */
    UNINSTALL_CANCELLED_BY_USER,
    /** Uninstall failed. */
    UNINSTALL_FAILED,
    /** Uninstall failed: package not found. */
    UNINSTALL_FAILED_PACKAGE_NOT_FOUND,
    /** Uninstall failed: not package installer. */
    UNINSTALL_FAILED_NOT_PACKAGE_INSTALLER,
    /** Timeout occurred. */
    UNINSTALL_TIMEOUT,
    /** Package already enabled. */
    ENABLE_PACKAGE_ALREADY_ENABLED,
    /** Enable package failed. */
    ENABLE_PACKAGE_FAILED,
    /** Package was already disabled. */
    DISABLE_PACKAGE_ALREADY_DISABLED,
    /** Disable package failed. */
    DISABLE_PACKAGE_FAILED,
    /** Delete failed: file not found. */
    DELETE_FILE_NOT_FOUND,
    /** Delete failed. */
    DELETE_FAILED,
    /** Show touches failed. */
    SHOW_TOUCHES_FAILED,
    /** HTTP 400 error. */
    HTTP_BAD_REQUEST,
    /** Request timed out. */
    HTTP_REQUEST_TIMEOUT,
    /** HTTP 429 error. */
    HTTP_TOO_MANY_REQUESTS,
    /**
     * Not in SUCCESSFUL, so isSuccessful returns false for it.
     */
    HTTP_RAN_NOT_ON,
    /** Failed to parse body in a http response. */
    HTTP_BODY_PARSING_FAILED,
    /** The network error, including DNS failures, unreachable hosts and bad SSL handshake. */
    NETWORK_ERROR,
    /** Reboot command failed. */
    REBOOT_FAILED,
    /** Silent reboot failed. */
    REBOOT_SILENT_FAILED,
    /** OAUTH token not found. */
    AUTH_TOKEN_NOT_FOUND,
    /** Authentication in progress. */
    AUTH_IN_PROGRESS,
    /** No token found in auth response body. */
    AUTH_RESP_NO_TOKEN,
    /** No registered Tels IDs were yet received via an auth response. */
    AUTH_NO_TEL_IDS,
    /** Device metadata changed after last report. */
    METADATA_CHANGED,
    /** Device metadata change has been detected, and the report will be sent as soon as possible.*/
    METADATA_REPORT_IN_PROGRESS,
    /** The network connection is not available. */
    NO_CONNECTION,
    /** Post notification failed. */
    NOTIFY_FAILED,
    /** Unsupported action while processing NOTIFY_STATUS. */
    NOTIFY_UNSUPPORTED_ACTION,
    /** Invalid parameters while processing NOTIFY_STATUS action. */
    NOTIFY_ACTION_INVALID_PARAMETERS,
    /** Action returned from notifications has failed. */
    NOTIFY_ACTION_FAILED,
    /** Notification listener service missing permission(s). */
    NOTIFY_MISSING_PERMISSION,
    /** There is no notification in the current list. */
    NOTIFY_EMPTY_APP_LIST,
    /** Invalid parameters. */
    INVALID_PARAMETERS,
    /** An pending update is ongoing. */
    UPDATE_IN_PROGRESS,
    /** An pending sync is ongoing. */
    SYNC_IN_PROGRESS,
    /** A GCM Id could not be obtained from GCM registration. */
    GCM_FAILED,
    /** Device is rooted. */
    DEVICE_ROOTED,
    /** Processing DB instruction report failed. */
    PROCESSING_REPORT_FAILED,
    /** SetDataRoaming failed. */
    SET_DATA_ROAMING_FAILED,
    /** SetWiFi failed. */
    SET_WIFI_FAILED,
    /** SetMobileDataOn failed. */
    MOBILE_DATA_ON_FAILED,
    /** SetValdeNix failed. */
    SET_WIFI_CALLING_FAILED,
    /** ClearCache failed. */
    CLEAR_CACHE_FAILED,
    /** SetTethering failed. */
    SET_TETHERING_FAILED,
    /** SetTethering timed out. */
    SET_TETHERING_TIMEOUT,
    /** SetTethering: unsupported operation. */
    SET_TETHERING_NOT_SUPPORTED,
    /** SetAPN failed. */
    SET_APN_FAILED,
    /** SetWallpaper failed. */
    SET_WALLPAPER_FAILED,
    /** SetWallpaper: unsupported operation. */
    SET_WALLPAPER_UNSUPPORTED,
    /** SetTone failed. */
    SET_TONE_FAILED,
    /** OpenShortcut failed. */
    OPEN_SHORTCUT_FAILED,
    /** OpenShortcut. NFC is disabled or not available. */
    OPEN_SHORTCUT_FAILED_NO_NFC,
    /** Toast failed. */
    TOAST_FAILED,
    /** SetVolume failed. */
    SET_VOLUME_FAILED,
    /** SetRinger failed. */
    SET_RINGER_FAILED,
    /** SetRinger. We can't switch to SILENT mode. */
    SET_RINGER_INCOMPATIBLE_SILENT_MODE,
    /** SetDND failed. */
    SET_ZEN_MODE_FAILURE,
    /** SetDND: unsupported operation. */
    ZEN_MODE_UNSUPPORTED,
    /** SetDefaultInput failed. */
    SET_DEFAULTS_FAILURE,
    /** SetDefaultInput. The keyboard is undefined. */
    SET_DEFAULTS_KEYBOARD_UNDEFINED,
    /** SetDefaultInput. Missing system permissions. */
    SET_DEFAULTS_MISSING_PERMISSION,
    /** Instruction report acceptable. */
    INSTRUCTION_REPORT_OK,
    /** Instruction report failed. */
    INSTRUCTION_REPORT_FAILED,
    /** Launch failed. */
    LAUNCH_FAILED,
    /** Launch failed - no matched package. */
    LAUNCH_NO_MATCH,
    /** Launch failed - multiple matched packages. */
    LAUNCH_MULTIPLE_MATCH,
    /** SetADB failed. */
    SET_ADB_FAILED,
    /** Toggling airplane mode failed. */
    SET_AIRPLANE_MODE_FAILED,
    /** Removing bluetooth devices failed. */
    REMOVE_BT_DEVICES_FAILED,
    /** Missing bluetooth permission */
    FAILED_NO_BLUETOOTH_PERMISSION,
    /** Bluetooth hardware isn't available or enabled */
    FAILED_NO_BLUETOOTH,
    /** Setting the bluetooth mode failed. */
    SET_BLUETOOTH_FAILED,
    /** Setting NFC failed. */
    SET_NFC_FAILED,
    /** NFC feature isn't available */
    SET_NFC_NOT_AVAILABLE,
    /** Setting hour time format failed. */
    SET_HOUR_TIME_FORMAT_FAILED,
    /** Setting GPS failed. */
    SET_GPS_FAILED,
    /** Setting AutoDateTime failed. */
    SET_AUTO_DATE_TIME_FAILED,
    /** Setting Android Auto failed. */
    SET_ANDROID_AUTO_FAILED,
    /** Setting VoLTE failed. */
    SET_VOLTE_FAILED,
    /** Setting Auto rotate failed. */
    SET_AUTO_ROTATE_FAILED,
    /** Obtaining storage level failed. */
    GET_STORAGE_LEVEL_FAILED,
    /** Set interaction sounds failed. */
    SET_INTERACTION_SOUNDS_FAILED,
    /** Setting the auto brightness failed.*/
    SET_AUTO_BRIGHTNESS_FAILED,
    /** Setting the brightness failed.*/
    SET_BRIGHTNESS_FAILED,
    /** Setting the display sleep duration failed. */
    SET_DISPLAY_SLEEP_FAILED,
    /** Notifications not enabled for client app. */
    NOTIFY_NOTIFICATIONS_DISABLED,
    /** Specified notification channel disabled for client app. */
    NOTIFY_NOTIFICATIONS_CHANNEL_DISABLED,
    /** Failed to get notification status. */
    GET_NOTIFICATION_STATUS_FAILED,
    /** Failed to dismiss the notification. */
    DISMISS_NOTIFICATION_FAILED,
    /** Failed to enable or disable the CPU usage on the screen. */
    SHOW_CPU_USAGE_FAILED,
    /** The CPU usage on the screen is not supported. */
    SHOW_CPU_USAGE_NOT_SUPPORTED,
    /** Failed to enable or disable the pointer location on the screen. */
    SHOW_POINTER_LOCATION_FAILED,
    /** Failed to add delay to the workflow. */
    DELAY_FAILED,
    /** Failed to set data saver preference. */
    SET_DATA_SAVER_FAILED,
    /** Missing system permissions for DATA_SAVER mode. */
    SET_DATA_SAVER_NO_PERMISSION,
    /** DATA_SAVER not supported. */
    SET_DATA_SAVER_UNSUPPORTED,
    /** Command failed because it needs user permission in order to process it. */
    COMMAND_FAILED_MISSING_PERMISSION,
    /** Missing system permissions for Manage_USERS permission. */
    FAILED_NO_PERMISSION_MANAGE_USERS,
    /** Missing system permissions for CONNECTIVITY_INTERNAL permission. */
    FAILED_NO_PERMISSION_CONNECTIVITY_INTERNAL,
    /** Missing system permissions for READ_PRIVILEGED_PHONE_STATE permission. */
    FAILED_NO_PERMISSION_READ_PRIVILEGED_PHONE_STATE,
    /** Missing system permissions for LAUNCHER_READ_SETTINGS permission. */
    FAILED_NO_PERMISSION_LAUNCHER_READ_SETTINGS,
    /** Missing system permissions for LAUNCHER_WRITE_SETTINGS permission. */
    FAILED_NO_PERMISSION_LAUNCHER_WRITE_SETTINGS,
    /** Missing system permissions for CALL_PHONE permission. */
    FAILED_NO_CALL_PHONE_PERMISSION,
    /** Missing system permissions for READ_EXTERNAL_STORAGE permission. */
    FAILED_NO_READ_EXT_STORAGE_PERMISSION,
    /** Missing system permissions for READ_SETTINGS permission. */
    FAILED_NO_READ_PERMISSION,
    /** Missing system permissions for WRITE_EXTERNAL_STORAGE permission. */
    FAILED_NO_WRITE_EXT_STORAGE_PERMISSION,
    /** Missing system permissions for WRITE_SETTINGS permission. */
    FAILED_NO_WRITE_PERMISSION,
    /** User granted the permission. */
    PERMISSION_USER_GRANTED,
    /** Permission granted. */
    PERMISSION_ALREADY_GRANTED,
    /** User ignored the permission request. */
    PERMISSION_REQUEST_IGNORED,
    /** User agreed to perform an action, but the related runtime permission is denied by custom user settings. */
    PERMISSION_REJECTED,
    /** User agreed for an explanation dialog, but denied granting the permission. */
    PERMISSION_AGREED_BUT_REJECTED,
    /** User agreed for an explanation dialog, but denied granting the permission permanently. */
    PERMISSION_AGREED_BUT_REJECTED_PERMANENTLY,
    /** Inserting the place holder to the layout failed. */
    PLACE_INSERT_FAILED,
    /** Initialization of the placement library failed. */
    PLACE_INITIALIZATION_FAILED,
    /** Place failed. */
    PLACE_FAILED,
    /** Placement API missing. */
    PLACE_API_MISSING,
    /** X-coordinate is outside of layout width. */
    PLACE_X_COORDINATE_OUT_OF_BOUND,
    /** Y-coordinate is outside of layout height. */
    PLACE_Y_COORDINATE_OUT_OF_BOUND,
    /** Screen index is out of bounds. */
    PLACE_SCREEN_INDEX_OUT_OF_BOUND,
    /** Collect grid dimension failed. */
    PLACE_GET_GRID_SIZE_FAILED,
    /** Widget width is negative. */
    PLACE_INVALID_WIDGET_WIDTH,
    /** Widget height is negative. */
    PLACE_INVALID_WIDGET_HEIGHT,
    /** Invalid url. */
    PLACE_FAILED_INVALID_URL,
    /** Invalid icon. */
    PLACE_FAILED_INVALID_ICON,
    /** Empty title. */
    PLACE_FAILED_EMPTY_TITLE,
    /** Invalid target. */
    PLACE_INVALID_SCREEN_XY,
    /** Error checking the available space for a widget. */
    PLACE_CHECKING_SPACE_FAILED,
    /** No space available for a widget. */
    PLACE_SPACE_NOT_AVAILABLE,
    /** Placement API not ready error. */
    PLACE_API_NOT_READY,
    /** Target package not found. */
    PLACE_PACKAGE_NOT_FOUND,
    /** Access to app last time usage statistics disabled. */
    GET_APP_LAST_OPENED_API_DISABLED,
    /** Access to app usage statistics unavailable or unknown error. */
    GET_APP_LAST_OPENED_API_UNAVAILABLE,
    /** Failed to obtain time when an app was last used. */
    GET_APP_LAST_OPENED_FAILED,
    /** Access to app usage statistics disabled. */
    GET_APP_STATS_API_DISABLED,
    /** Access to app usage statistics unavailable or unknown error. */
    GET_APP_STATS_API_UNAVAILABLE,
    /** Failed to obtain app usage statistics. */
    GET_APP_STATS_FAILED,
    /** Failed to get current status of adapt client. */
    GET_ADAPT_STATUS_FAILED,
    /** Failed to reset adapt client state. */
    RESET_ADAPT_FAILED,
    /** Command is invalid. */
    INSTRUCTION_INVALID_COMMAND,
    /** Instruction with same Id already exists. */
    INSTRUCTION_DUPLICATE_COMMAND_ID,
    /** Unsupported PVPL command. */
    INSTRUCTION_UNSUPPORTED_PVPL_COMMAND,
    /** Command processing is blocked because of missing user. */
    COMMAND_PROCESSING_BLOCKED_NO_USER,
    /** Resetting network connections failed. */
    RESETTING_NETWORK_CONNECTIONS_FAILED,
    /** Failed to obtain storage statistics. */
    GET_STORAGE_STATS_FAILED,
    /** Missing permission for accessing storage stats. */
    GET_STORAGE_STATS_NO_PERMISSION,
    /** Failed to obtain memory statistics. */
    GET_MEMORY_STATS_FAILED,
    /** Timeout occurred. */
    WORKER_TIMEOUT,
    /** Worker task failed. */
    WORKER_FAILURE,
    /** Internal/unspecified error */
    UNDEFINED;

    /**
     * Membership test against a fixed set. Adding a constant makes it a failure by default until
     * it is listed in SUCCESSFUL.
     */
    val isSuccessful: Boolean get() = SUCCESSFUL.contains(this)

    /**
     * The set is held here because enum constants cannot refer to a companion of their own class
     * from their initializers. Calls made after the enum is initialised see the full set.
     */
    companion object {
        // Besides OK, this set holds outcomes where the wanted end state already holds or the user
        // gave any answer. Examples are an already enabled or disabled package, an older or equal
        // APK already installed, and every dialog answer. All permission outcomes are included,
        // even rejected or ignored ones. An empty notification list also counts, so callers go on
        // instead of failing.
        private val SUCCESSFUL = setOf(
            OK,
            ENABLE_PACKAGE_ALREADY_ENABLED,
            DISABLE_PACKAGE_ALREADY_DISABLED,
            INSTALL_APK_TO_INSTALL_OLDER_OR_SAME,
            DIALOG_ACTION_COMPLETE,
            DIALOG_POSITIVE_ANSWER_SELECTED,
            DIALOG_NEGATIVE_ANSWER_SELECTED,
            DIALOG_NEUTRAL_ANSWER_SELECTED,
            DIALOG_NEUTRAL_HOME_ANSWER_SELECTED,
            PERMISSION_ALREADY_GRANTED,
            PERMISSION_USER_GRANTED,
            PERMISSION_REQUEST_IGNORED,
            PERMISSION_REJECTED,
            PERMISSION_AGREED_BUT_REJECTED,
            PERMISSION_AGREED_BUT_REJECTED_PERMANENTLY,
            NOTIFY_EMPTY_APP_LIST
        )
    }
}
