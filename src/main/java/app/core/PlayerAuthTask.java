/*
 * Builds a GET request to the /v1/playerAuth path, with the key from BVideoView.getAK() and fixed
 * player and platform parameters. The server is the setting api_config/player_auth_url (default
 * the Baidu licence server). It runs the request on the view's mHttpClient. The finally block
 * always passes the result to onAuthResponse, so it gets null when the request threw and must
 * handle that case.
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
        Uri.Builder builder = Uri.parse(videoView.getContext().getSharedPreferences("api_config", 0).getString("player_auth_url", "https://drm.media.baidubce.com")).buildUpon();
        builder = builder.path("/v1/playerAuth");
        Uri uri = builder.appendQueryParameter("ak", BVideoView.getAK()).appendQueryParameter("player", "android-cyberplayer-1.10.1s").appendQueryParameter("platform", "Android").build();
        org.apache.http.HttpResponse httpResponse = null;

        try {
            httpResponse = videoView.mHttpClient.execute(new HttpGet(uri.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            videoView.onAuthResponse(httpResponse);
        }

    }
}
