package app.core;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.util.EventDispatcher;
import com.zenvatro.launcher.home.HomeActivity;

/**
 * One adapter for several callback interfaces. target must be the class each method casts to, or
 * that method throws ClassCastException.
 */
public final class CallbackAdapter implements EventDispatcher.Event, PacketCallback, ResultCallback, InputConnectionCompat.OnCommitContentListener, Interpolator {
    public final Object target;

    public CallbackAdapter(Object obj) {
        this.target = obj;
    }

    @Override // androidx.constraintlayout.core.state.Interpolator
    public final float getInterpolation(float f) {
        return Transition.O0((String) this.target, f);
    }

    @Override // app.core.PacketCallback
    public final void onPacket(Packet packet, int i) {
        PacketDispatcher dispatcher = (PacketDispatcher) this.target;
        int flag = HomeActivity.DEFAULT_FLAG;
        // Forwards unchanged to the dispatcher's receiver.
        dispatcher.receiver.handlePacket(packet, i);
    }

    @Override // androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener
    public final boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int i, Bundle bundle) {
        return InputConnectionCompat.lI((View) this.target, inputContentInfoCompat, i, bundle);
    }

    @Override // app.core.ResultCallback
    public final void onResult(boolean z, String str) {
        HomeTaskRunnable homeTaskRunnable = (HomeTaskRunnable) this.target;
        // Only a failed result acts, by showing the unauthorized dialog with the returned message.
        // Success does nothing.
        if (!z) {
            int flag = HomeActivity.DEFAULT_FLAG;
            homeTaskRunnable.activity.showUnauthorizedDialog(str);
        }
    }

    @Override // com.google.android.exoplayer2.util.EventDispatcher.Event
    public final void sendTo(Object obj) {
        // target is the exception and obj is the listener to which the event is delivered.
        DefaultDrmSessionManager.lI((DefaultDrmSessionManager.MissingSchemeDataException) this.target, (DefaultDrmSessionEventListener) obj);
    }
}
