/*
 * An activity with no title bar that shows the Play Services error dialog for the result code
 * passed in its intent. It finishes as soon as there is nothing to show, or once the dialog is
 * cancelled or dismissed. launch starts it in a new task with a fixed code.
 */
package com.valsaro.pr.adapt.cm.gps

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Window
import app.di5.ComponentHolder
import javax.inject.Inject

class GpsDialogActivity : Activity() {

    @Inject lateinit var gpsAvailability: PlayServicesDialogHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        ComponentHolder.appComponent.injectGpsDialogActivity(this)
        // A missing extra defaults to -1, and both that and an explicit -1 become null, so the
        // activity closes without showing anything.
        val resultCode = intent?.getIntExtra("RESULT_CODE", -1)?.takeIf { it != -1 }
        if (resultCode == null) {
            finish()
        } else {
            // If the helper returns no dialog, the elvis branch finishes the activity. Otherwise
            // the listeners below tie the activity's lifetime to the dialog.
            gpsAvailability.createErrorDialog(this, resultCode, 9000)?.apply {
                setOnCancelListener { handleCancel(it) }
                setOnDismissListener { handleDismiss(it) }
                show()
            } ?: finish()
        }
    }

    /**
     * Cancel and dismiss both dismiss the dialog and finish the activity, so the dialog is not
     * left open over a finished activity.
     */
    private fun handleCancel(dialog: DialogInterface) {
        dialog.dismiss()
        finish()
    }

    private fun handleDismiss(dialog: DialogInterface) {
        dialog.dismiss()
        finish()
    }

    companion object {

        @JvmStatic
        fun launch(context: Context) {
            context.startActivity(Intent(context, GpsDialogActivity::class.java).apply {
                // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
                // context that is not an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                with(Bundle()) {
                    putInt("RESULT_CODE", 2)
                    putExtras(this)
                }
            })
        }

    }

}
