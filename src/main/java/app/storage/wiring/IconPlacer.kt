package app.storage.wiring

import android.content.Context
import android.os.Build
import app.services.DeviceDetector
import com.valsaro.pr.adapt.support.launcher.LauncherDbWriter
import com.valsaro.pr.adapt.support.launcher.LauncherItemSink
import com.valsaro.pr.adapt.support.launcher.PlaceApiException
import com.valsaro.pr.adapt.support.launcher.SamsungPlaceApi
import java.util.Locale

/**
 * Hands the place-* processors the launcher of the device: Samsung's launcher takes items through
 * its PositionInfo provider (SamsungPlaceApi), Motorola's launcher3 through its favorites table
 * (LauncherDbWriter). Any other launcher has no placement API.
 */
class IconPlacer(
    private val context: Context,
    private val deviceDetector: DeviceDetector,
) {
    /**
     * A new sink on each call; the vendor codes of the DeviceDetector name neither Samsung nor
     * Motorola, so the manufacturer is read here.
     *
     * @throws PlaceApiException CONTENT_PROVIDER_NOT_FOUND when the device's launcher is not supported
     */
    fun launcherSink(): LauncherItemSink =
        when (Build.MANUFACTURER.orEmpty().lowercase(Locale.ROOT)) {
            "samsung" -> SamsungPlaceApi(context)
            "motorola" -> LauncherDbWriter(context)
            else -> throw PlaceApiException(
                PlaceApiException.CONTENT_PROVIDER_NOT_FOUND,
                "Unsupported launcher: ${Build.MANUFACTURER}",
            )
        }
}
