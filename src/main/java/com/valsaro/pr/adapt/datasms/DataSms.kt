/*
 * Holds the fields of a data SMS as read by Gson, where each field takes its main JSON key or any
 * listed alternate, and a missing key leaves that field null.
 */
package com.valsaro.pr.adapt.datasms

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Stops code shrinking from renaming or removing this class, so Gson can still match its fields by
 * reflection.
 */
@Keep
data class DataSms(
  @SerializedName("down_message_id", alternate = ["down_msg_id"]) val id: String? = null,
  @SerializedName("sender") val sender: String? = null,
  @SerializedName("instruction", alternate = ["Instruction", "in"]) val instruction: String? = null,
  @SerializedName("hmac", alternate = ["ADaPt_HMAC", "hm"]) val hmac: String? = null,
  @SerializedName("nonce", alternate = ["Nonce", "no"]) val nonce: String? = null
)
