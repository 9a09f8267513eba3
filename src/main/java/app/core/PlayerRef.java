package app.core;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/** The player a timer task works on (TaskRunnable cases 4 and 5). */
public final class PlayerRef {
    public JCVideoPlayer player;
}
