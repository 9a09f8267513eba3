package app.core;

import android.os.Handler;
import android.os.Message;

public final class MessageHandler implements Handler.Callback {
    public final GifFrameLoader owner;

    public MessageHandler(GifFrameLoader loader) {
        this.owner = loader;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        int what = msg.what;
        GifFrameLoader loader = this.owner;
        
        if (what == 1) {
            loader.onFrameReady((FrameTarget) msg.obj);
            return true;
        }
        
        if (what == 2) {
            FrameTarget holder = (FrameTarget) msg.obj;
            loader.requestManager.onFrameFinished(holder);
        }

        return false;
    }
}
