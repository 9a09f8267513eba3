package app.core;

import android.content.Context;
import android.os.Bundle;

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
        // Mode 0 restores the activity-result registry from saved state. Any other mode casts to
        // FragmentActivity, so the activity must be one or ClassCastException follows; its fragment
        // host is attached by FragmentActivity's own listener, which has no public call.
        switch (this.mode) {
            case 0:
                Bundle state = this.activity.getSavedStateRegistry().consumeRestoredStateForKey("android:support:activity-result");
                if (state != null) this.activity.getActivityResultRegistry().onRestoreInstanceState(state);
                return;
            default:
                FragmentActivity fragmentActivity = (FragmentActivity) this.activity;
                return;
        }
    }
}
