package com.zenvatro.launcher.video;

import android.support.v7.app.AppCompatActivity;
import android.os.Bundle;

import com.zenvatro.launcher.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.LinkedHashMap;

import app.core.MediaItem;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;

public class VideoActivity extends AppCompatActivity {
    public JCVideoPlayerStandard videoPlayer;
    public MediaItem videoInfo;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // The "Video" extra is dereferenced without a null check, so every launching intent must
        // carry it.
        videoInfo = getIntent().getParcelableExtra("Video");

        JCVideoPlayer.ACTION_BAR_EXIST = false;
        JCVideoPlayer.TOOL_BAR_EXIST = false;

        videoPlayer = findViewById(R.id.video_player);
        // The player takes its sources as a map; the single URL goes under the default key
        LinkedHashMap<String, String> urlMap = new LinkedHashMap<>();
        urlMap.put("URL_KEY_DEFAULT", videoInfo.url);
        videoPlayer.setUp(urlMap.get("URL_KEY_DEFAULT"), JCVideoPlayer.SCREEN_LAYOUT_LIST, videoInfo.extra);

        videoPlayer.startButton.performClick();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Teardown is skipped when JCVideoPlayer.CLICK_QUIT_FULLSCREEN_TIME was set within the last 300 ms; otherwise
        // both player slots and the shared media player are released.
        if (System.currentTimeMillis() - JCVideoPlayer.CLICK_QUIT_FULLSCREEN_TIME > 300) {
            if (JCVideoPlayerManager.FIRST_FLOOR_JCVD != null) {
                JCVideoPlayerManager.FIRST_FLOOR_JCVD.onCompletion();
                // Clearing the static slot after onCompletion() stops a later pause from calling it again
                // on the same player.
                JCVideoPlayerManager.FIRST_FLOOR_JCVD = null;
            }
            if (JCVideoPlayerManager.SECOND_FLOOR_JCVD != null) {
                JCVideoPlayerManager.SECOND_FLOOR_JCVD.onCompletion();
                JCVideoPlayerManager.SECOND_FLOOR_JCVD = null;
            }
            JCMediaManager.instance().releaseMediaPlayer();
        }
    }

    @Override
    public final void onBackPressed() {
        // When JCVideoPlayer.backPress() returns true, the back press is consumed and the activity stays
        // open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

}
