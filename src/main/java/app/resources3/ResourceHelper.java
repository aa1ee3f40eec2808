/*
 * Static helpers for resource loading: color state lists come from ContextCompat, drawables from
 * AppCompat's shared AppCompatDrawableManager, the restricted-API call the lint suppression
 * covers.
 */
package app.resources3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;

@SuppressLint("RestrictedAPI")
public final class ResourceHelper {

    public static ColorStateList loadColorStateList(Context context, int id) {
        return ContextCompat.getColorStateList(context, id);
    }

    public static Drawable loadDrawable(Context context, int id) {
        return AppCompatDrawableManager.get().getDrawable(context, id);
    }
}
