/*
 * Sends events to every fragment the manager lists at call time, in list order. Whatever is passed
 * to accept must match the kind fixed at construction, or the cast throws.
 */
package app.core;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import androidx.core.app.MultiWindowModeChangedInfo;
import androidx.core.app.PictureInPictureModeChangedInfo;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * One Consumer for four callbacks. kind picks the callback that each fragment of the manager gets
 * and the argument type: 0 Configuration, 1 Integer (a trim-memory level; 80 means low memory), 2
 * MultiWindowModeChangedInfo, otherwise PictureInPictureModeChangedInfo.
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
        switch (this.kind) {
            case 0:
                // The fragment list is fetched fresh on each accept.
                for (Fragment fragment : this.fragmentManager.getFragments()) fragment.onConfigurationChanged((Configuration) obj);
                return;
            case 1:
                // Any other level, such as 60, does nothing; a null argument throws on unboxing.
                if ((Integer) obj == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) for (Fragment fragment : this.fragmentManager.getFragments()) fragment.onLowMemory();
                return;
            case 2:
                // Only the boolean mode flag is passed on to each fragment.
                for (Fragment fragment : this.fragmentManager.getFragments()) fragment.onMultiWindowModeChanged(((MultiWindowModeChangedInfo) obj).isInMultiWindowMode());
                return;
            default:
                for (Fragment fragment : this.fragmentManager.getFragments()) fragment.onPictureInPictureModeChanged(((PictureInPictureModeChangedInfo) obj).isInPictureInPictureMode());
                return;
        }
    }
}
