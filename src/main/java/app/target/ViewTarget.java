/*
 * A Target that also exposes the View it draws into.
 */
package app.target;

import android.view.View;

public interface ViewTarget<T extends View> extends Target {

    T getView();
}
