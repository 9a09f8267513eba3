package app.core;

import android.content.res.Configuration;

import androidx.core.app.MultiWindowModeChangedInfo;
import androidx.core.app.PictureInPictureModeChangedInfo;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentManager;

/**
 * One Consumer for four callbacks. kind picks the FragmentManager method and argument type: 0
 * Configuration, 1 Integer, 2 MultiWindowModeChangedInfo, otherwise
 * PictureInPictureModeChangedInfo.
 */
public final class FragmentConsumer implements Consumer {
    public final int kind;
    public final FragmentManager fragmentManager;

    public FragmentConsumer(FragmentManager fragmentManager, int i) {
        this.kind = i;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void accept(Object obj) {
        // obj must match the kind, or the cast throws ClassCastException.
        switch (this.kind) {
            case 0:
                FragmentManager.oO(this.fragmentManager, (Configuration) obj);
                return;
            case 1:
                FragmentManager.lI(this.fragmentManager, (Integer) obj);
                return;
            case 2:
                FragmentManager.O0(this.fragmentManager, (MultiWindowModeChangedInfo) obj);
                return;
            default:
                FragmentManager.l1(this.fragmentManager, (PictureInPictureModeChangedInfo) obj);
                return;
        }
    }
}
