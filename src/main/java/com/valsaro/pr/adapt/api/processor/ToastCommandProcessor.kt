/*
 * Turns a ToastCommand into a displayed toast. process checks that a label is present, maps the
 * duration and gravity strings to Toast and Gravity constants, and builds a themed custom view
 * only when fancy is true. That view's icon is loaded through Coil on the IO dispatcher, and the
 * toast is then built and shown on the main dispatcher. A bad duration or gravity throws
 * IllegalArgumentException, and a failed icon load throws ApiException with TOAST_FAILED.
 */
package com.valsaro.pr.adapt.api.processor

import toast.ToastMaker as ToastManager
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.graphics.drawable.toBitmap
import coil.imageLoader
import coil.request.ErrorResult
import coil.request.SuccessResult
import com.valsaro.pr.adapt.R
import com.valsaro.pr.adapt.api.ApiException
import com.valsaro.pr.adapt.api.ReturnCode
import com.valsaro.pr.adapt.api.command.ToastCommand
import com.valsaro.pr.adapt.gui.Brand
import com.valsaro.pr.adapt.gui.prefetch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import app.text.parseEnumOrNull as toEnumOrNull

internal class ToastCommandProcessor(
    private val context: Context,
    private val toastManager: ToastManager
) : CommandProcessor<ToastCommand> {

    companion object {
        private val TAG = Logger.tag("ToastCommandProcessor")
    }

    override val commandFactory = ::ToastCommand

    @SuppressLint("InflateParams")
    private suspend fun getCustomLayout(command: ToastCommand): View? {
        // When custom views are unsupported, process gets null here and passes a null layout to
        // the toast builder.
        if (!toastManager.supportsCustomView()) {
            Logger.warn(TAG, "Custom Toast view is not supported by this OS version")
            return null
        }

        // A missing brand, or one the parser turns into null, falls back to TMOBILE, whose
        // toastStyle themes the inflated view.
        val brand = command.brand?.toEnumOrNull(Brand::class.java) ?: Brand.TMOBILE
        val icon = command.icon.let {
            parseIcon(it)
        }

        // Inflating with a null root is why the InflateParams lint warning is suppressed above.
        val layout = LayoutInflater
            .from(ContextThemeWrapper(context, brand.toastStyle))
            .inflate(R.layout.gui_toast_layout, null)

        layout.findViewById<TextView>(R.id.text).text = command.label
        // The icon is null when the command asked for "none", which leaves the image empty.
        layout.findViewById<ImageView>(R.id.image).setImageBitmap(icon)

        return layout
    }

    /**
     * A duration is required. Matching ignores case, so "LONG" gives LENGTH_LONG, while null, ""
     * or "medium" throw.
     */
    private fun parseDuration(duration: String?): Int {
        return when (duration?.lowercase()) {
            "short" -> Toast.LENGTH_SHORT
            "long" -> Toast.LENGTH_LONG
            else -> throw IllegalArgumentException("Illegal duration: $duration")
        }
    }

    /**
     * Unlike duration, a missing gravity is allowed and gives NO_GRAVITY. For example, "Top" gives
     * TOP combined with CENTER_HORIZONTAL.
     */
    private fun parseGravity(gravity: String?): Int {
        return when (gravity?.lowercase()) {
            null -> Gravity.NO_GRAVITY
            "top" -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
            "center" -> Gravity.CENTER
            "bottom" -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            else -> throw IllegalArgumentException("Illegal gravity: $gravity")
        }
    }

    private suspend fun parseIcon(icon: String?) : Bitmap? {
        return withContext(Dispatchers.IO) {

            // Missing or "default" selects the built-in drawable, "none" disables the icon
            val iconById = when (icon?.lowercase()) {
                "default", null -> R.drawable.ic_info_white_24dp
                "none" -> null
                else -> icon
            }

            // If the icon is specified
            if (iconById == null) {
                // A null bitmap here means the toast shows no icon.
                null
            } else {
                // Actually load the image
                when (val result = context.imageLoader.prefetch(context, iconById)) {
                    is SuccessResult -> result.drawable.toBitmap()
                    is ErrorResult ->
                        throw ApiException(ReturnCode.TOAST_FAILED, result.throwable)
                }
            }
        }
    }

    override suspend fun process(command: ToastCommand, commandContext: CommandContext) = run {

        // The label is checked first, so a missing message fails before duration or gravity are
        // parsed.
        val message = requireNotNull(command.label) { "Message is missing" }
        val duration = command.duration.let(this::parseDuration)
        val gravity = command.gravity.let(this::parseGravity)
        // A null fancy flag counts as false and gives a plain toast.
        val customLayout = if (command.fancy == true) getCustomLayout(command) else null

        // Android toasts are created and shown on the main thread, hence the switch to
        // Dispatchers.Main.
        withContext(Dispatchers.Main) {
            toastManager.newToast().message(message).duration(duration).gravity(gravity).layout(customLayout).show()
        }
        // Success is returned only after show completes. Every failure above leaves this method as
        // an exception.
        CommandProcessor.ProcessResult.success()
    }
}
