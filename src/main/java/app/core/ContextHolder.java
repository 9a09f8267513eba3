/*
 * Pairs a text label with an Android Context; it has no behaviour.
 */
package app.core;

import android.content.Context;

public final class ContextHolder {
   public String label;
   public Context context;
}
