package app.settings.local

import android.content.Context
import app.cache.KeyValueCache
import app.cache.StreamedStore
import app.json.GsonDeserializer
import app.json.GsonProvider
import app.json.GsonSerializer
import com.valsaro.pr.adapt.repository.settings.Settings
import com.valsaro.pr.adapt.repository.source.local.StringPreferenceStore
import com.valsaro.pr.adapt.repository.source.local.TypedPreferenceStore

/**
 * Settings kept in the preferences file [name]: the "settings" key holds them as the local Gson's
 * JSON text (the format the encrypted local stores write). A write is stored when its stream
 * closes.
 */
class SettingsPreferences(context: Context, name: String) : KeyValueCache<String, Settings> by StreamedStore(
    StringPreferenceStore(TypedPreferenceStore.openPreferences(context, name), arrayOf("settings")),
    GsonDeserializer(Settings::class.java, gson),
    GsonSerializer(Settings::class.java, gson)
)

/**
 * Created once, when this file's class loads, and shared by every SettingsPreferences. Replacing
 * it changes the JSON format that is stored and read.
 */
private val gson = GsonProvider.create(false).localGson
