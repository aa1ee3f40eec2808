/*
 * Binds the generic local source to InstalledPackages, passing the file system, cipher and Gson
 * provider through with the InstalledPackages class and the label "packages".
 */
package storage

import app.json.GsonProvider
import com.valsaro.pr.adapt.commons.crypto.Cipher
import com.valsaro.pr.adapt.repository.metadata.InstalledPackages
import com.valsaro.pr.adapt.repository.source.local.LocalSourceFactory
import io.streams.FileSystem

internal class InstalledPackagesStore(filesystem: FileSystem, cipher: Cipher, gsonProvider: GsonProvider) :
    LocalSourceFactory<InstalledPackages>(filesystem, cipher, gsonProvider, InstalledPackages::class.java, "packages")
