/*
 * Specializes the generic local source for PendingActions, fixing only its stored type and the
 * "ping" name; it adds no members of its own.
 */
package app.repository.ping

import com.valsaro.pr.adapt.commons.crypto.Cipher
import com.valsaro.pr.adapt.repository.ping.PendingActions
import com.valsaro.pr.adapt.repository.source.local.LocalSourceFactory

import io.streams.FileSystem
import app.json.GsonProvider

/**
 * All three constructor dependencies pass straight through to the superclass unchanged.
 */
class PendingActionsStore(
    filesystem: FileSystem,
    cipher: Cipher,
    gsonProvider: GsonProvider
) : LocalSourceFactory<PendingActions>(filesystem, cipher, gsonProvider, PendingActions::class.java, "ping")
