/*
 * Routes handler messages to an AnimatedFrameLoader: code 1 delivers a ready frame, and code 2
 * clears a frame through its request manager. Only code 1 returns true; code 2 and unknown codes
 * return false.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

public final class MessageHandler implements Handler.Callback {
    public final AnimatedFrameLoader owner;

    public MessageHandler(AnimatedFrameLoader loader) {
        this.owner = loader;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        int what = msg.what;
        AnimatedFrameLoader loader = this.owner;
        
        if (what == 1) {
            loader.onFrameReady((GifFrame) msg.obj);
            return true;
        }
        
        if (what == 2) {
            GifFrame holder = (GifFrame) msg.obj;
            loader.requestManager.clear(holder);
        }

        return false;
    }
}
