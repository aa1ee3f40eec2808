/*
 * Builds four Gson variants from one lenient base that handles Date through TimestampAdapter and
 * leaves HTML characters unescaped. create derives each variant through rebuild, so the base and
 * each derived instance keep their own settings. local skips FieldOption fields in both
 * directions. remoteCompact adds the TokenPayload serializer and annotation exclusions, and remote
 * is remoteCompact with pretty printing when asked. legacy maps field names to lower case with
 * underscores.
 */
package app.json

import auth.TokenPayload
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.valsaro.pr.adapt.repository.source.json.TimestampAdapter
import java.util.Date

data class GsonProvider(
    val localGson: Gson,
    val remoteGson: Gson,
    val remoteCompactGson: Gson,
    val legacyGson: Gson
) {

    companion object {

        @JvmField
        val defaultGson: Gson = GsonBuilder()
            .registerTypeAdapter(Date::class.java, TimestampAdapter())
            .setLenient()
            .disableHtmlEscaping()
            .create()

        private fun GsonBuilder.configureExclusions() {
            addSerializationExclusionStrategy(AnnotationExclusionStrategy(FieldOption::class.java))
            addDeserializationExclusionStrategy(AnnotationExclusionStrategy(FieldOption::class.java))
        }

        /**
         * FieldMark fields are skipped both when writing and when reading. FieldFlag fields are
         * skipped only when writing, and FieldTag fields only when reading.
         */
        private fun GsonBuilder.configureAdapters() {
            registerTypeAdapter(TokenPayload::class.java, TokenJsonSerializer())
            addSerializationExclusionStrategy(AnnotationExclusionStrategy(FieldFlag::class.java))
            addSerializationExclusionStrategy(AnnotationExclusionStrategy(FieldMark::class.java))
            addDeserializationExclusionStrategy(AnnotationExclusionStrategy(FieldTag::class.java))
            addDeserializationExclusionStrategy(AnnotationExclusionStrategy(FieldMark::class.java))
        }

        private fun GsonBuilder.configurePrettyPrinting() {
            setPrettyPrinting()
        }

        private fun GsonBuilder.configureFieldNaming() {
            setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        }

        fun create(pretty: Boolean): GsonProvider {
            val local = defaultGson.rebuild { configureExclusions() }
            val remoteCompact = defaultGson.rebuild { configureAdapters() }
            // When pretty is false, remote and remoteCompact are the same instance.
            val remote = if (pretty) remoteCompact.rebuild { configurePrettyPrinting() } else remoteCompact
            val legacy = defaultGson.rebuild { configureFieldNaming() }
            return GsonProvider(local, remote, remoteCompact, legacy)
        }

    }

}
