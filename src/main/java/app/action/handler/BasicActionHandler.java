package app.action.handler;

import android.app.PendingIntent;

import app.action.CompositeActionGenerator;

import com.valsaro.pr.adapt.action.ActionData;
import com.valsaro.pr.adapt.action.ActionType;
import com.valsaro.pr.adapt.action.UnsupportedActionException;

/**
 * Performs dialog button actions: the intent built for the action is sent as it is.
 */
public class BasicActionHandler implements ActionHandler {

    private final CompositeActionGenerator generator;

    public BasicActionHandler(CompositeActionGenerator generator) {
        this.generator = generator;
    }

    /**
     * An action of type NONE (or none at all) starts nothing and returns false.
     */
    @Override
    public boolean execute(ActionData action) throws UnsupportedActionException, PendingIntent.CanceledException {
        // A missing action type counts as NONE, so an action with no type never reaches the
        // generators.
        if (isNone(action)) {
            return false;
        }
        // If the intent was cancelled, send() throws CanceledException to the caller instead of
        // returning false.
        createPendingIntent(action).send();
        return true;
    }

    @Override
    public PendingIntent createPendingIntent(ActionData action) throws UnsupportedActionException {
        // The intent goes out exactly as the generator built it; no extras are added for dialog
        // buttons.
        return generator.createPendingIntent(action, intent -> intent);
    }

    /**
     * Throws UnsupportedActionException when no generator can build the action.
     */
    @Override
    public boolean canPerform(ActionData action) throws UnsupportedActionException {
        // Building the intent is the check: it throws for an unsupported action and the result is
        // discarded, so this never returns false.
        if (!isNone(action)) {
            createPendingIntent(action);
        }
        return true;
    }

    /**
     * Package-visible so the other handlers treat a null type the same way as NONE.
     */
    static boolean isNone(ActionData action) {
        return action.getActionType() == null || action.getActionType() == ActionType.NONE;
    }
}
