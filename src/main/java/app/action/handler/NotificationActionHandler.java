package app.action.handler;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.action.CompositeActionGenerator;
import app.factory2.HideActionHandler;
import app.notification.PendingIntentFlags;

import com.valsaro.pr.adapt.action.ActionData;
import com.valsaro.pr.adapt.action.ActionType;
import com.valsaro.pr.adapt.action.UnsupportedActionException;
import com.valsaro.pr.adapt.action.receivers.NotificationActionReceiver;
import com.valsaro.pr.adapt.utils.NotificationIdGenerator;

/**
 * Notification buttons: the button fires NotificationActionReceiver with the action, which then
 * executes it here (and reports the result). Intents sent on for the action carry the hide action
 * of their notification.
 */
public class NotificationActionHandler implements ActionHandler {

    private final Context context;
    private final CompositeActionGenerator generator;
    private final HideActionHandler hideActionHandler;
    private final NotificationIdGenerator sequence;

    public NotificationActionHandler(Context context, CompositeActionGenerator generator,
            HideActionHandler hideActionHandler, NotificationIdGenerator sequence) {
        this.context = context;
        this.generator = generator;
        this.hideActionHandler = hideActionHandler;
        this.sequence = sequence;
    }

    /**
     * Pin, unpin, reply and postpone are handled by the receiver and the engine; they (and NONE)
     * start nothing here and return false.
     */
    @Override
    public boolean execute(ActionData action) throws UnsupportedActionException, PendingIntent.CanceledException {
        // A null type is included here too, so none of these types reach the generators from
        // execute.
        if (isHandledByReceiver(action)) {
            return false;
        }
        // The hide action must be attached inside the decorator, before the intent is wrapped, so
        // that whatever is launched also dismisses its notification by id.
        generator.createPendingIntent(action, intent -> {
            hideActionHandler.attachDismissAction(context, intent, action.getNotificationId());
            return intent;
        }).send();
        return true;
    }

    @Override
    public PendingIntent createPendingIntent(ActionData action) throws UnsupportedActionException {
        // Every button targets the receiver, whatever its type, even NONE; the generators are used
        // only once the receiver calls execute.
        Intent intent = NotificationActionReceiver.Companion.createActionIntent(context, action);
        // Inline replies need a mutable intent, the system fills in the reply text.
        int flags = action.getActionType() == ActionType.REPLY
                ? PendingIntentFlags.MUTABLE_FLAG
                : PendingIntent.FLAG_IMMUTABLE;
        // A new request code for each button keeps buttons of the same notification from sharing
        // one PendingIntent.
        return PendingIntent.getBroadcast(context, sequence.nextRequestCode(), intent,
                flags | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public boolean canPerform(ActionData action) throws UnsupportedActionException {
        // Receiver-handled types always pass. Other types throw here if no generator builds them;
        // no hide action is attached because this intent is only a probe.
        if (!isHandledByReceiver(action)) {
            generator.createPendingIntent(action, intent -> intent);
        }
        return true;
    }

    private static boolean isHandledByReceiver(ActionData action) {
        ActionType type = action.getActionType();
        return type == null
                || type == ActionType.NONE
                || type == ActionType.PIN
                || type == ActionType.UNPIN
                || type == ActionType.REPLY
                || type == ActionType.POSTPONE;
    }
}
