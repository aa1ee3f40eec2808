package app.action.handler;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.action.CompositeActionGenerator;

import com.valsaro.pr.adapt.action.ActionData;
import com.valsaro.pr.adapt.action.ActionType;
import com.valsaro.pr.adapt.action.UnsupportedActionException;
import com.valsaro.pr.adapt.appmanager.InstallationCancelReceiver;
import com.valsaro.pr.adapt.utils.NotificationIdGenerator;

/**
 * Install progress notifications: Cancel goes to InstallationCancelReceiver for the action's
 * session; every other action is built by the generators.
 */
public class InstallationActionHandler implements ActionHandler {

    private final Context context;
    private final CompositeActionGenerator generator;
    private final NotificationIdGenerator sequence;

    public InstallationActionHandler(Context context, CompositeActionGenerator generator,
            NotificationIdGenerator sequence) {
        this.context = context;
        this.generator = generator;
        this.sequence = sequence;
    }

    @Override
    public boolean execute(ActionData action) throws UnsupportedActionException, PendingIntent.CanceledException {
        if (BasicActionHandler.isNone(action)) {
            return false;
        }
        createPendingIntent(action).send();
        return true;
    }

    @Override
    public PendingIntent createPendingIntent(ActionData action) throws UnsupportedActionException {
        // Cancel goes to the receiver for this install session instead of a generator, which is
        // why it needs both the notification id and the session id.
        if (action.getActionType() == ActionType.INSTALL_CANCEL) {
            Intent intent = InstallationCancelReceiver.Companion.createCancelIntent(
                    context, action.getNotificationId(), action.getSessionId());
            // A new request code on each call keeps every cancel intent distinct;
            // FLAG_UPDATE_CURRENT replaces the extras of a matching one.
            return PendingIntent.getBroadcast(context, sequence.nextRequestCode(), intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return generator.createPendingIntent(action, intent -> intent);
    }

    @Override
    public boolean canPerform(ActionData action) throws UnsupportedActionException {
        // Throws only when the generators cannot build the action; INSTALL_CANCEL is built above
        // and never reaches them.
        if (!BasicActionHandler.isNone(action)) {
            createPendingIntent(action);
        }
        return true;
    }
}
