/*
 * Static helpers that create and fill the platform Notification styles: custom view, media custom
 * view and messaging. These platform classes exist from API level 24.
 */
package app.core;

import android.app.Notification;
import android.net.Uri;

public abstract class NotificationStyles {
    public static void initCompat() {
    }

    public static Notification.DecoratedCustomViewStyle createCustomViewStyle() {
        return new Notification.DecoratedCustomViewStyle();
    }

    public static void noOpCompat() {
    }

    /**
     * Attaches content given as a MIME type and URI to the message.
     */
    public static void setMessageData(Notification.MessagingStyle.Message message, String mimeType, Uri uri) {
        message.setData(mimeType, uri);
    }

    /**
     * The timestamp is in milliseconds.
     */
    public static Notification.MessagingStyle.Message createMessage(CharSequence text, long timestamp, CharSequence sender) {
        return new Notification.MessagingStyle.Message(text, timestamp, sender);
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
