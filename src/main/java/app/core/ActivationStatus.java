/*
 * Plain holder for a device's activation expiry state and reminder text.
 */
package app.core;

public final class ActivationStatus {
    public boolean expired;
    public long daysLeft;
    public String message;
    public boolean showReminder;
}
