package app.core;

import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.fragment.app.FragmentActivity;

public final class ContextAvailableListener implements OnContextAvailableListener {
    public final ComponentActivity activity;
    public final int mode;

    public ContextAvailableListener(ComponentActivity componentActivity, int i) {
        this.mode = i;
        this.activity = componentActivity;
    }

    @Override // androidx.activity.contextaware.OnContextAvailableListener
    public final void onContextAvailable(Context context) {
        // Mode 0 goes to ComponentActivity.lI. Any other mode casts to FragmentActivity, so the
        // activity must be one or ClassCastException follows.
        switch (this.mode) {
            case 0:
                ComponentActivity.lI(this.activity, context);
                return;
            default:
                FragmentActivity.l1((FragmentActivity) this.activity, context);
                return;
        }
    }
}
