/*
 * Static wrappers that call Notification framework APIs directly and forward their arguments
 * unchanged, giving callers one class for channel groups, colorization, group alert behavior,
 * historic messages and channel-bound builders. The class adds no version checks, so callers must
 * reach it only on Android versions that provide these framework methods.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationChannelGroup;
import android.content.Context;

public abstract class NotificationCompatHelper {
    public static NotificationChannelGroup createChannelGroup(String id, CharSequence name) {
        return new NotificationChannelGroup(id, name);
    }

    public static void addHistoricMessageCompat(Notification.MessagingStyle style, Notification.MessagingStyle.Message message) {
        style.addHistoricMessage(message);
    }

    public static void noOp() {
    }

    public static void applyGroupAlertBehavior(Notification.Builder builder, int groupAlertBehavior) {
        builder.setGroupAlertBehavior(groupAlertBehavior);
    }

    public static void applyColorized(Notification.Builder builder, boolean colorized) {
        builder.setColorized(colorized);
    }

    public static Notification.Builder createNotificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
