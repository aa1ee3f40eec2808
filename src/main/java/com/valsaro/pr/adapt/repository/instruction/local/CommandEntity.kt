/*
 * Models one command as Gson maps it, each property bound to the JSON key in its annotation:
 * identity, an optional dependency on another command, status and times, parameters, and outcome.
 * Every property is nullable, so a key missing from the JSON leaves it null, and the result also
 * reads the alternate key "result_name".
 */
package com.valsaro.pr.adapt.repository.instruction.local

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.util.Date

@Keep
data class CommandEntity(
    @SerializedName("local_id") val id: Int?,
    @SerializedName("report_time") val reportTime: Date?,
    @SerializedName("command") val name: String?,
    @SerializedName("identifier") val identifier: String?,
    @SerializedName("dependency_id") val dependencyId: Int?,
    @SerializedName("dependency_type") val dependencyType: String?,
    @SerializedName("dependency_value") val dependencyValue: Any?,
    @SerializedName("ignore_fail") val ignoreFailure: Boolean?,
    @SerializedName("status") val status: String?,
    @SerializedName("run_at") val runAt: Date?,
    @SerializedName("timestamp") val timestamp: Date?,
    @SerializedName("integrator_extras") val integratorExtras: String?,
    @SerializedName("parameters") val parameters: List<String>?,
    @SerializedName(value = "result_code", alternate = ["result_name"]) val result: String?,
    @SerializedName("results") val resultData: Any?,
    @SerializedName("stack_trace") val stacktrace: String?
)
