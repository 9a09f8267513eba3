/*
 * Runnable that delivers one int to a target chosen by kind. Kind 0 sets an audio session id on an
 * event dispatcher, and kind 1 reports a font retrieval failure reason. Any other kind sends a
 * server error message with the number to a click listener.
 */
package app.core;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int argument;

    /**
     * The constructor takes the int argument before the kind, the reverse of their order as
     * fields, so callers must pass (target, argument, kind).
     */
    public DispatchTask(Object obj, int i, int i2) {
        this.kind = i2;
        this.target = obj;
        this.argument = i;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((AudioRendererEventListener.EventDispatcher) this.target).audioSessionId(this.argument);
                break;
            case 1:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrievalFailed(this.argument);
                break;
            default:
                ActionClickListener actionClickListener = (ActionClickListener) this.target;
                actionClickListener.onError("服务器错误: " + this.argument);
                break;
        }
    }
}
