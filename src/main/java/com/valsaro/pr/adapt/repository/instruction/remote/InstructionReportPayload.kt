/*
 * Gson-mapped request body reporting how one instruction went: it pairs a token and device
 * identifiers with per-command results, an overall success flag, an attempt count and captured log
 * text.
 */
package com.valsaro.pr.adapt.repository.instruction.remote

import androidx.annotation.Keep
import app.instruction.NetworkCommand
import com.google.gson.annotations.SerializedName
import java.util.Date

@Keep
data class InstructionReportPayload(
    @SerializedName("token")
    val token: String?,
    @SerializedName("report_ts")
    val timestamp: Date?,
    @SerializedName("instruction_id")
    val instructionId: String?,
    @SerializedName("imei")
    val imei: String?,
    @SerializedName("msisdn")
    val msisdn: String?,
    @SerializedName("commands")
    val commands: List<NetworkCommand>?,
    @SerializedName("overall_success")
    val success: Boolean,
    @SerializedName("attempt")
    val attempt: Int?,
    @SerializedName("log_cat")
    val logs: String?,
    @SerializedName("overall_error_reason")
    val overallErrorReason: String?,
)
