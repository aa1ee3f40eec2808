/*
 * Pairs a token string with a Date, which Gson maps to the JSON keys token and timestamp.
 */
package auth

import com.google.gson.annotations.SerializedName

import java.util.Date

data class TokenPayload(
    @SerializedName("token")
    val token: String,
    @SerializedName("timestamp")
    val timestamp: Date
) {
    /**
     * Replaces the generated toString so that the output is labelled Payload, not TokenPayload.
     */
    override fun toString(): String = "Payload(token=$token, timestamp=$timestamp)"
}
