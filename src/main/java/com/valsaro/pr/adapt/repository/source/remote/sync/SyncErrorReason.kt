/*
 * Maps reason codes to sync error kinds. The lookup ignores case and returns null for any unknown
 * code.
 */
package com.valsaro.pr.adapt.repository.source.remote.sync

enum class SyncErrorReason(val reasonCode: String) {
    IMEI_NOT_FOUND("NO_IMEI"), INTEGRATOR_NOT_FOUND("NO_INTEGRATOR"), INTEGRATOR_INACTIVE("INACTIVE"), INTEGRATOR_API_FORBIDDEN(
        "NO_PERMISSION"
    );

    companion object {
        fun findByReasonCode(reasonCode: String): SyncErrorReason? =
            entries.firstOrNull { it.reasonCode.equals(reasonCode, true) }
    }
}
