/*
 * Switches the store activity's tab when one of its tab views gains focus; losing focus changes
 * nothing.
 */
package app.core;

import android.view.View;

import com.zenvatro.launcher.store.AppStoreActivity;

/**
 * Store tabs follow the D-pad focus: 0 the store tab, any other the local tab.
 */
public final class FocusListener implements View.OnFocusChangeListener {
    public final AppStoreActivity activity;
    public final int tab;

    public FocusListener(AppStoreActivity activity, int tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        if (tab == 0) {
            // The showingStore check skips switching to the tab already shown, so moving focus
            // back onto the current tab does not call the show method again.
            if (!activity.showingStore) {
                activity.showStoreTab();
            }
        } else if (activity.showingStore) {
            activity.showLocalTab();
        }
    }
}
