package app.core;

import android.view.Surface;
import android.view.View;

import androidx.constraintlayout.motion.widget.ViewTransition;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * One Runnable for several posted callbacks. type decides how target and payload are cast; any
 * value other than 0, 1 or 2 takes the ViewTransition branch, which does nothing here.
 */
public final class EventDispatchRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object payload;

    public EventDispatchRunnable(int i, Object obj, Object obj2) {
        this.type = i;
        this.target = obj;
        this.payload = obj2;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ((DownloadListener) this.target).onError(((Exception) payload).getMessage());
                return;
            case 1:
                ((VideoRendererEventListener.EventDispatcher) target).renderedFirstFrame((Surface) payload);
                return;
            case 2:
                ((VideoRendererEventListener.EventDispatcher) target).inputFormatChanged((Format) payload);
                return;
            default:
                // ViewTransition keeps this step (the tag update after applyTransition) private in
                // constraintlayout 2.1.4, and no caller builds this type.
                return;
        }
    }
}
