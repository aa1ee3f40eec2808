package toast

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.Toast

/**
 * Builds and shows toasts for the toast command (the processor names it ToastManager).
 */
open class ToastMaker(private val context: Context) {

    /**
     * Toasts with a custom view are no longer shown for apps targeting Android 11 (R) and above,
     * so only older versions support them.
     */
    open fun supportsCustomView(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.R

    open fun newToast(): Builder = Builder(context)

    class Builder(private val context: Context) {
        private var message: CharSequence = ""
        private var duration: Int = Toast.LENGTH_SHORT
        private var gravity: Int = Gravity.NO_GRAVITY
        private var layout: View? = null

        fun message(message: CharSequence) = apply { this.message = message }

        fun duration(duration: Int) = apply { this.duration = duration }

        fun gravity(gravity: Int) = apply { this.gravity = gravity }

        /**
         * A null layout shows the plain text toast.
         */
        fun layout(layout: View?) = apply { this.layout = layout }

        /**
         * Must run on the main thread.
         */
        @Suppress("DEPRECATION")
        fun show(): Toast {
            // A custom layout takes precedence, and message is then not shown.
            val toast = layout?.let { view ->
                Toast(context).also {
                    // A custom view does not show for apps targeting R and later; callers check
                    // supportsCustomView first.
                    it.view = view
                    // makeText sets the duration itself, but a bare Toast needs it set here.
                    it.duration = duration
                }
            } ?: Toast.makeText(context, message, duration)
            // NO_GRAVITY keeps the system's default position.
            if (gravity != Gravity.NO_GRAVITY) {
                // Offsets of 0 place the toast right at the edge the gravity names.
                toast.setGravity(gravity, 0, 0)
            }
            toast.show()
            return toast
        }
    }
}
