package app.core;

import android.app.Notification;
import android.net.Uri;

/**
 * Thin static wrappers over framework notification styles. These classes exist only from API 24,
 * so callers must check the SDK level.
 */
public abstract class NotificationStyles {
    public static void initCompat() {
    }

    public static Notification.DecoratedCustomViewStyle createCustomViewStyle() {
        return new Notification.DecoratedCustomViewStyle();
    }

    public static void noOpCompat() {
    }

    public static void setMessageData(Notification.MessagingStyle.Message message, String string2, Uri uri) {
        message.setData(string2, uri);
    }

    /**
     * The arguments are the message text, its timestamp and its sender.
     */
    public static Notification.MessagingStyle.Message createMessage(CharSequence charSequence, long l, CharSequence charSequence2) {
        return new Notification.MessagingStyle.Message(charSequence, l, charSequence2);
    }

    public static void addMessage(Notification.MessagingStyle messagingStyle, Notification.MessagingStyle.Message message) {
        messagingStyle.addMessage(message);
    }

    public static void setConversationTitle(Notification.MessagingStyle messagingStyle, CharSequence charSequence) {
        messagingStyle.setConversationTitle(charSequence);
    }

    public static Notification.MessagingStyle createMessagingStyle(CharSequence charSequence) {
        return new Notification.MessagingStyle(charSequence);
    }

    public static Notification.DecoratedMediaCustomViewStyle createMediaCustomViewStyle() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }
}
