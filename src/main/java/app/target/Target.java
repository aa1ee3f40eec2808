/*
 * Receives a Drawable at load start, success and error.
 */
package app.target;

import android.graphics.drawable.Drawable;

public interface Target {

    void onStart(Drawable placeholder);

    void onSuccess(Drawable result);

    void onError(Drawable error);
}
