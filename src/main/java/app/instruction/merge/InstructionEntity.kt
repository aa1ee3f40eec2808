/*
 * Describes one instruction as it is exchanged in JSON, with each property bound to a wire key
 * through Gson's @SerializedName, and acts as a SyncSource through its syncTime. InstructionMerger
 * combines two of these field by field, merges their command and progress lists, and splits
 * batches into them.
 */
package app.instruction.merge

import app.instruction.model.CommandProgress
import app.sync.SyncSource
import com.google.gson.annotations.SerializedName
import com.valsaro.pr.adapt.repository.instruction.local.CommandEntity
import java.util.Date

/**
 * Every property is nullable, so a payload missing any key still maps, and the merger fills each
 * null from the other copy with ?:. The requester key is read under either requester or requestor.
 * The commands and cmd_progress lists hold per-command state, paired with each other by command
 * id.
 */
data class InstructionEntity(@SerializedName("sync_time") override val syncTime: Date?,
                             @SerializedName("report_time") val reportTime: Date?,
                             @SerializedName("instruction_id") val id: String?,
                             @SerializedName("sku_id") val skuId: String?,
                             @SerializedName("commands") val commands: List<CommandEntity>?,
                             @SerializedName("priority") val priority: Int?,
                             @SerializedName("attempt") val attempt: Int?,
                             @SerializedName("retries") val retries: List<Int>?,
                             @SerializedName("cmd_progress") val commandsProgress: List<CommandProgress>?,
                             @SerializedName(value = "requester", alternate = ["requestor"]) val requester: String?,
                             @SerializedName("msisdn") val msisdn: String?,
                             @SerializedName("imei") val imei: String?,
                             @SerializedName("run_at") val runAt: Date?,
                             @SerializedName("valid_to") val validTo: Date?,
                             @SerializedName("overall_success") val isOverallSuccess: Boolean?,
                             @SerializedName("overall_error_reason") val overallErrorReason: String?,
                             @SerializedName("log_cat") val logCat: String?,
                             @SerializedName("down_msg_id") val downstreamMessageId: String?,
                             @SerializedName("integrator_package") val integratorPackage: String?) : SyncSource {
    /** The instruction id under the name the connector and mapper read. */
    val instructionId: String? get() = id
}
