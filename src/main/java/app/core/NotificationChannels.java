/*
 * Wraps the NotificationChannel constructor, taking importance as the first argument instead of
 * the last.
 */
package app.core;

import android.app.NotificationChannel;

public abstract class NotificationChannels {
    public static NotificationChannel createChannel(int importance, String id, String name) {
        return new NotificationChannel(id, name, importance);
    }
}
