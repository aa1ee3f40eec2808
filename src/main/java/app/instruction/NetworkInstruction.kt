/*
 * Holds one instruction returned by the sync endpoints, including its list of NetworkCommand
 * entries, and is passed to report conversion when results are posted. Gson maps it from JSON
 * names, and all properties are nullable. The requester property is read from either requester or
 * requestor through the alternate name, but it is always written as requester.
 */
package app.instruction

import com.google.gson.annotations.SerializedName
import java.util.Date

data class NetworkInstruction(
    @SerializedName("instruction_id") val id: String?,
    @SerializedName("sku_id") val skuId: String?,
    @SerializedName("commands") val commands: List<NetworkCommand>?,
    @SerializedName("priority") val priority: Int?,
    @SerializedName("attempt") val attempt: Int?,
    @SerializedName("retries") val retries: List<Int?>?,
    @SerializedName("requester", alternate = ["requestor"]) val requester: String?,
    @SerializedName("msisdn") val msisdn: String?,
    @SerializedName("imei") val imei: String?,
    @SerializedName("run_at") val runAt: Date?,
    @SerializedName("valid_to") val validTo: Date?,
    @SerializedName("overall_success") val isOverallSuccess: Boolean?,
    @SerializedName("overall_error_reason") val overallErrorReason: String?,
    @SerializedName("log_cat") val logCat: String?,
    @SerializedName("down_msg_id") val downstreamMessageId: String?,
    @SerializedName("integrator_package") val integratorPackage: String?
)
