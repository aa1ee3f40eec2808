package app.action.handler;

import android.app.PendingIntent;

import com.valsaro.pr.adapt.action.ActionData;
import com.valsaro.pr.adapt.action.UnsupportedActionException;

/**
 * ActionHandler defines the interface for implementing actions.
 */
public interface ActionHandler {

    /**
     * Execute the device action.
     *
     * @param action The ActionData object.
     * @return true for success, false otherwise.
     * @throws UnsupportedActionException if the action is not supported.
     * @throws PendingIntent.CanceledException
     */
    boolean execute(ActionData action) throws UnsupportedActionException, PendingIntent.CanceledException;

    /**
     * Create a PendingIntent for the action, to be executed at a later time.
     *
     * @param action The ActionData object.
     * @return The created PendingIntent.
     * @throws UnsupportedActionException if the action is not supported.
     */
    PendingIntent createPendingIntent(ActionData action) throws UnsupportedActionException;

    /**
     * Check if the action is supported and can be performed.
     *
     * @param action The ActionData object.
     * @return true if the action can be performed, false otherwise.
     * @throws UnsupportedActionException if the action is not supported.
     */
    boolean canPerform(ActionData action) throws UnsupportedActionException;

    /**
     * Checks a dialog button's action when the dialog is built: throws UnsupportedActionException
     * when it cannot be performed.
     */
    default void handle(ActionData action) throws UnsupportedActionException {
        canPerform(action);
    }
}
