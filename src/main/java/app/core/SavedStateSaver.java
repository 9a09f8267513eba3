/*
 * A single provider class that serves four owner types. The kind fixed at construction picks whose
 * saved-state provider saveState calls.
 */
package app.core;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.SavedStateHandle;
import androidx.savedstate.SavedStateRegistry;
import androidx.savedstate.SavedStateRegistryOwner;

/**
 * 轻量 lambda 风格 SavedStateProvider，运行时返回对应 saveState 结果。
 * ComponentActivity/FragmentActivity/FragmentManager/SavedStateHandle 共用。
 */
public final class SavedStateSaver implements SavedStateRegistry.SavedStateProvider {
    public final int kind;
    public final Object owner;

    public SavedStateSaver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Bundle saveState() {
        // kind and owner must match: 0 needs a ComponentActivity, 1 a FragmentActivity and 2 a
        // FragmentManager. Any other kind is treated as a SavedStateHandle, and a mismatched owner
        // makes the cast throw ClassCastException.
        switch (kind) {
            case 0:
                return ((ComponentActivity) owner).getSavedStateRegistry().getSavedStateProvider("android:support:activity-result").saveState();
            case 1:
                return ((FragmentActivity) owner).getSavedStateRegistry().getSavedStateProvider("android:support:lifecycle").saveState();
            case 2:
                return ((SavedStateRegistryOwner) ((FragmentManager) owner).getHost()).getSavedStateRegistry().getSavedStateProvider("android:support:fragments").saveState();
            default:
                return ((SavedStateHandle) owner).savedStateProvider().saveState();
        }
    }
}
