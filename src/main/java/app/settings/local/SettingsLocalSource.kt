/*
 * Binds the generic local source to the Settings type under the name "settings". The file system,
 * cipher and Gson provider pass straight through to the base class.
 */
package app.settings.local

import com.valsaro.pr.adapt.commons.crypto.Cipher
import com.valsaro.pr.adapt.repository.settings.Settings
import com.valsaro.pr.adapt.repository.source.local.LocalSourceFactory
import app.json.GsonProvider
import io.streams.FileSystem

class SettingsLocalSource(filesystem: FileSystem,
                          cipher: Cipher,
                          gsonProvider: GsonProvider)
    : LocalSourceFactory<Settings>(filesystem, cipher, gsonProvider, Settings::class.java, "settings")
