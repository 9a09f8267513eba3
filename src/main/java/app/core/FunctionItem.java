package app.core;

import android.content.Intent;

/**
 * A function card on the home screen: its title, its icon resource and the intent it opens.
 */
public final class FunctionItem {
    public String title;
    public int icon;
    public Intent intent;
}
