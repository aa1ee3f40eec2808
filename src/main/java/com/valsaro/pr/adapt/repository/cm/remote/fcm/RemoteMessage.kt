/*
 * Maps a Firebase RemoteMessage onto a DownstreamMessage by turning it into an Intent and reading
 * string extras under fixed keys.
 */
package com.valsaro.pr.adapt.repository.cm.remote.fcm

import app.util.date.now
import com.google.firebase.messaging.RemoteMessage
import com.valsaro.pr.adapt.repository.cm.DownstreamMessage

fun RemoteMessage.toDownstreamMessage(): DownstreamMessage =
    toIntent().run {
      // The time is the local receive time from now(), not one carried in the message; an absent
      // key yields a null extra.
      DownstreamMessage(now(),
                        getStringExtra("down_msg_id"),
                        from,
                        getStringExtra("Instruction"),
                        getStringExtra("ADaPt_HMAC"),
                        getStringExtra("Nonce"))
    }
