/*
 * Holds one command of a remote instruction, mapped by Gson from its JSON field names. Every
 * property is nullable, so absent fields come through as null. Several properties are renamed from
 * their wire names; for example, local_id becomes id and result_code becomes result.
 * dependencyValue and resultData are typed Any, so their shape is left to Gson's default handling.
 */
package app.instruction

import com.google.gson.annotations.SerializedName
import java.util.Date

data class NetworkCommand(
    @SerializedName("local_id") val id: Int?,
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
    @SerializedName("parameters") val parameters: List<String?>?,
    @SerializedName("result_code") val result: String?,
    @SerializedName("results") val resultData: Any?,
    @SerializedName("stack_trace") val stacktrace: String?
)
