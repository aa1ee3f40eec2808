/*
 * Serializes a TokenPayload as an object holding only its token and timestamp members. Each member
 * is delegated to the serialization context, so adapters registered on the same Gson apply to it,
 * and a null payload becomes JSON null.
 */
package app.json

import auth.TokenPayload
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class TokenJsonSerializer: JsonSerializer<TokenPayload> {

    override fun serialize(src: TokenPayload?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        if (src == null) {
            return JsonNull.INSTANCE
        }
        return JsonObject().also {
            it.add("token", context.serialize(src.token))
            it.add("timestamp", context.serialize(src.timestamp))
        }
    }

}
