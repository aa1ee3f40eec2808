package app.storage.wiring;

import android.content.Context;
import android.os.Build;
import app.services.DeviceDetector;
import com.valsaro.pr.adapt.support.launcher.LauncherDbWriter;
import com.valsaro.pr.adapt.support.launcher.LauncherItemSink;
import com.valsaro.pr.adapt.support.launcher.PlaceApiException;
import com.valsaro.pr.adapt.support.launcher.SamsungPlaceApi;
import java.util.Locale;

/**
 * Hands the place-* processors the launcher of the device: Samsung's launcher takes items through
 * its PositionInfo provider (SamsungPlaceApi), Motorola's launcher3 through its favorites table
 * (LauncherDbWriter). Any other launcher has no placement API.
 */
public final class IconPlacer {
    private final Context context;

    private final DeviceDetector deviceDetector;

    public IconPlacer(Context context, DeviceDetector deviceDetector) {
        this.context = context;
        this.deviceDetector = deviceDetector;
    }

    /**
     * A new sink on each call; the vendor codes of the DeviceDetector name neither Samsung nor
     * Motorola, so the manufacturer is read here.
     *
     * @throws PlaceApiException CONTENT_PROVIDER_NOT_FOUND when the device's launcher is not supported
     */
    public LauncherItemSink launcherSink() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        switch (manufacturer) {
            case "samsung":
                return new SamsungPlaceApi(context);
            case "motorola":
                return new LauncherDbWriter(context);
            default:
                throw new PlaceApiException(PlaceApiException.CONTENT_PROVIDER_NOT_FOUND,
                        "Unsupported launcher: " + Build.MANUFACTURER);
        }
    }
}
