package wifi

/** The set-tethering command's name of the hotspot settings. */
typealias WifiApConfig = app.store.WifiApConfig
