/*
 * Sets a receiver's hideActionHandler field directly to the given handler, overwriting whatever
 * value the field held before.
 */
package app.factory2;

import com.valsaro.pr.adapt.notification.NotificationHideActionReceiver;

public final class NotificationReceiverInjector {
    public static void injectReceiver(NotificationHideActionReceiver notificationHideActionReceiver, HideActionHandler hideActionHandler) {
        notificationHideActionReceiver.hideActionHandler = hideActionHandler;
    }
}
