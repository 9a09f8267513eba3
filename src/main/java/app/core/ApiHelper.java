/*
 * Static pass-through helpers that forward one value each to platform notification builders or
 * accessibility APIs. Keeping these calls in one class lets callers reach the newer builder
 * setters without naming those methods themselves.
 */
package app.core;

import android.app.Notification;
import android.content.LocusId;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Map;

public abstract class ApiHelper {
    public static void applyLocusId(Notification.Builder builder, LocusId locusId) {
        builder.setLocusId(locusId);
    }

    public static void setContextualAction(Notification.Action.Builder builder, boolean contextual) {
        builder.setContextual(contextual);
    }

    public static void applyBubbleMetadata(Notification.Builder builder, Notification.BubbleMetadata bubbleMetadata) {
        builder.setBubbleMetadata(bubbleMetadata);
    }

    public static void setAllowSystemContextualActions(Notification.Builder builder, boolean allow) {
        builder.setAllowSystemGeneratedContextualActions(allow);
    }

    /**
     * The map is handed as-is to the platform TouchDelegateInfo constructor, raw type included.
     */
    public static AccessibilityNodeInfo.TouchDelegateInfo createTouchDelegateInfo(Map viewMap) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(viewMap);
    }
}
