/*
 * Assigns a PlayServicesDialogHelper to the gpsAvailability field of a GpsDialogActivity, so code
 * outside the activity can set its dialog helper.
 */
package gps.ui;

import com.valsaro.pr.adapt.cm.gps.GpsDialogActivity;
import com.valsaro.pr.adapt.cm.gps.PlayServicesDialogHelper;

public final class GpsDialogActivityKt {
    public static void setDialogListener(GpsDialogActivity gpsDialogActivity, PlayServicesDialogHelper playServicesDialogHelper) {
        gpsDialogActivity.gpsAvailability = playServicesDialogHelper;
    }
}
