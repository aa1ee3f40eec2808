package com.valsaro.pr.adapt.repository.source.local

import app.sync.KeyStore
import java.io.File

/**
 * Offline file storage configuration.
 *
 * @property location storage directory
 * @property preferencesName preferences file name
 * @property keyStorage key storage
 */
data class StorageConfig(val location: File,
                                  val preferencesName: String,
                                  val keyStorage: KeyStore)
