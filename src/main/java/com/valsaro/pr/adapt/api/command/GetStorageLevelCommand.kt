/*
 * Models a storage level query. Gson reads free and total sizes for overall, internal and SD card
 * storage into Results, and accepts either snake_case or camelCase keys. The command exposes an
 * optional unit parameter and its failure code.
 */
package com.valsaro.pr.adapt.api.command

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.repository.instruction.Command

data class GetStorageLevelCommand(override val command: Command): Command2 {

    @Keep
    data class Results(
        @SerializedName(alternate = ["totalFree"], value="total_free")
        var totalFree: Double? = null,
        @SerializedName(alternate = ["totalStorage"], value="total_storage")
        var totalStorage: Double? = null,
        @SerializedName(alternate = ["internalFree"], value="internal_free")
        var internalFree: Double? = null,
        @SerializedName(alternate = ["internalStorage"], value="internal_storage")
        var internalStorage: Double? = null,
        @SerializedName(alternate = ["sdCardFree"], value="sd_card_free")
        var sdCardFree: Double? = null,
        @SerializedName(alternate = ["sdCardTotal"], value="sd_card_total")
        var sdCardTotal: Double? = null
    )

    override val resultCode: ReturnCode
        get() = ReturnCode.GET_STORAGE_LEVEL_FAILED

    // Falls back to the plural parameter name when "unit" is absent
    val unit: String?
        get() = parameters.getValue("unit") ?: parameters.getValue("units")

    companion object
}
