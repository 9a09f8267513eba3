/*
 * Builds a GET request to the /v1/playerAuth path, with the key from BVideoView.lI() and fixed
 * player and platform parameters. It runs the request on the client returned by
 * BVideoView.I1(videoView). The finally block always passes the result to BVideoView.l1, so l1
 * gets null when the request threw and must handle that case.
 */
package app.core;

import android.net.Uri;

import com.baidu.cyberplayer.core.BVideoView;

import org.apache.http.client.methods.HttpGet;

public final class PlayerAuthTask implements Runnable {// playerAuth

    public final BVideoView videoView;

    public PlayerAuthTask(BVideoView outer) {
        this.videoView = outer;
    }

    @Override
    public final void run() {
        Uri.Builder builder = Uri.parse("https://drm.media.baidubce.com").buildUpon();
        builder = builder.path("/v1/playerAuth");
        Uri uri = builder.appendQueryParameter("ak", BVideoView.lI()).appendQueryParameter("player", "android-cyberplayer-1.10.1s").appendQueryParameter("platform", "Android").build();
        org.apache.http.HttpResponse httpResponse = null;

        try {
            httpResponse = BVideoView.I1(videoView).execute(new HttpGet(uri.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BVideoView.l1(videoView, httpResponse);
        }

    }
}
