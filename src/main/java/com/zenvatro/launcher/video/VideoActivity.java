package com.zenvatro.launcher.video;

import android.app.Activity;
import android.os.Bundle;

import com.zenvatro.launcher.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.LinkedHashMap;

import app.core.BaseRequest;
import app.core.MediaItem;
import app.core.VideoManager;

public class VideoActivity extends Activity {
    public JCVideoPlayerStandard videoPlayer;
    public MediaItem videoInfo;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // The "Video" extra is dereferenced without a null check, so every launching intent must
        // carry it.
        videoInfo = getIntent().getParcelableExtra("Video");

        JCVideoPlayer.IIlII = false;
        JCVideoPlayer.O0O0O = false;

        videoPlayer = findViewById(R.id.video_player);
        // The player takes its sources as a map; the single URL goes under the default key
        LinkedHashMap<String, String> urlMap = new LinkedHashMap<>();
        urlMap.put("URL_KEY_DEFAULT", videoInfo.url);
        videoPlayer.lI1l(urlMap, 0, 1, videoInfo.extra);

        videoPlayer.lll.performClick();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Teardown is skipped when JCVideoPlayer.lIlll was set within the last 300 ms; otherwise
        // both player slots and the shared VideoManager are released.
        if (System.currentTimeMillis() - JCVideoPlayer.lIlll > 300) {
            if (BaseRequest.currentPlayer != null) {
                BaseRequest.currentPlayer.IIl();
                // Clearing the static slot after IIl() stops a later pause from calling it again
                // on the same player.
                BaseRequest.currentPlayer = null;
            }
            if (BaseRequest.previousPlayer != null) {
                BaseRequest.previousPlayer.IIl();
                BaseRequest.previousPlayer = null;
            }
            VideoManager.getInstance().release();
        }
    }

    @Override
    public final void onBackPressed() {
        // When JCVideoPlayer.I1() returns true, the back press is consumed and the activity stays
        // open.
        if (JCVideoPlayer.I1()) {
            return;
        }
        super.onBackPressed();
    }

}
