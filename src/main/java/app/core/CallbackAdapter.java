/*
 * Wraps one target object and serves it to four unrelated callback interfaces, each method casting
 * target to the type its callback needs. An instance therefore works only through the interface
 * matching what it was built with: a String drives easing, a View receives committed keyboard
 * content, a HomeTaskRunnable gets result reports, and a DRM missing-scheme exception is forwarded
 * to listeners. Any other pairing ends in a ClassCastException.
 */
package app.core;

import android.content.ClipData;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.util.EventDispatcher;
import com.zenvatro.launcher.home.HomeActivity;

public final class CallbackAdapter implements EventDispatcher.Event, ResultCallback, InputConnectionCompat.OnCommitContentListener, Interpolator {
    public final Object target;

    public CallbackAdapter(Object obj) {
        this.target = obj;
    }

    @Override // androidx.constraintlayout.core.state.Interpolator
    public final float getInterpolation(float f) {
        // Looks up the easing curve by the target's name on every call and samples it at f.
        return (float) Easing.getInterpolator((String) this.target).get(f);
    }

    @Override // androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int i, Bundle bundle) {
        // The committed content goes to the target view as a receive-content payload.
        if ((i & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                // A failed permission request reports the content as not handled instead of
                // passing on a URI the view may be unable to read.
                inputContentInfoCompat.requestPermission();
            } catch (Exception e) {
                return false;
            }
        }
        ClipData clip = new ClipData(inputContentInfoCompat.getDescription(), new ClipData.Item(inputContentInfoCompat.getContentUri()));
        ContentInfoCompat payload = new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
                .setLinkUri(inputContentInfoCompat.getLinkUri()).setExtras(bundle).build();
        // performReceiveContent returns whatever the view left unconsumed, so null means
        // everything was taken and the commit counts as handled.
        return ViewCompat.performReceiveContent((View) this.target, payload) == null;
    }

    @Override // app.core.ResultCallback
    public final void onResult(boolean z, String str) {
        HomeTaskRunnable homeTaskRunnable = (HomeTaskRunnable) this.target;
        // Only a failure acts, showing str in the activity's unauthorized dialog; success does
        // nothing here.
        if (!z) {
            int flag = HomeActivity.DEFAULT_FLAG;
            homeTaskRunnable.activity.showUnauthorizedDialog(str);
        }
    }

    @Override // com.google.android.exoplayer2.util.EventDispatcher.Event
    public final void sendTo(Object obj) {
        DefaultDrmSessionManager.reportMissingSchemeData((DefaultDrmSessionManager.MissingSchemeDataException) this.target, (DefaultDrmSessionEventListener) obj);
    }
}
