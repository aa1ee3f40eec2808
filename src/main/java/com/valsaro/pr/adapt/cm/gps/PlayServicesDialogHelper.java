/*
 * Wraps GoogleApiAvailability calls behind an AppConfig flag and one stored boolean preference.
 * getPlayServicesStatus returns the library's availability status code. showGpsDialogIfNeeded
 * takes such a code and launches GpsDialogActivity at most once while the stored flag stays set.
 * createErrorDialog returns the library's error dialog. Both UI methods do nothing when the config
 * disallows Play Services UI.
 */
package com.valsaro.pr.adapt.cm.gps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import app.prefs.Preference;
import app.preferences.Preferences;
import app.text.Preconditions;

import com.google.android.gms.common.GoogleApiAvailability;
import com.valsaro.pr.adapt.AppConfig;

public class PlayServicesDialogHelper {

  private final Context context;
  private final Preference<Boolean> dialogShownPref;
  private final AppConfig settings;

  PlayServicesDialogHelper(Context context, AppConfig settings, Preferences preferences) {
    this.context = context;
    this.settings = settings;
    // This flag persists across instances and restarts, so the once-only rule holds app-wide
    // rather than per helper.
    dialogShownPref = preferences.preference("gps_dialog_shown", Boolean.class);
  }

  private boolean isResolvableError(int statusCode) {
    return GoogleApiAvailability.getInstance().isUserResolvableError(statusCode);
  }

  /**
   * Shows the Play Services dialog once, if the error is resolvable by the user.
   *
   * @return true if the dialog was shown
   */
  public boolean showGpsDialogIfNeeded(int statusCode) {
    if (!settings.isPlayServicesUIAllowed()) {
      return false;
    }

    // The stored flag is tested first, so once it is set the status code is never checked; a
    // missing value counts as false.
    boolean displayDialog = !dialogShownPref.getOrDefault(Boolean.FALSE) && isResolvableError(statusCode);
    if (displayDialog) {
      GpsDialogActivity.launch(context);
      // The flag is set after the launch, so every later call returns false whatever the code.
      dialogShownPref.set(Boolean.TRUE);
    }

    return displayDialog;
  }

  Dialog createErrorDialog(Activity activity, int resultCode, int requestCode) {
    if (!settings.isPlayServicesUIAllowed()) {
      // Callers must handle a null dialog whenever the UI is disallowed.
      return null;
    }
    return GoogleApiAvailability.getInstance().getErrorDialog(activity, resultCode, requestCode);
  }

  public int getPlayServicesStatus() {
    return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(Preconditions.checkNotNull(context), 1000000);
  }

}
