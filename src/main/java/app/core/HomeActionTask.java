package app.core;

import com.zenvatro.launcher.home.HomeActivity;

/**
 * Timed home task for a config: kind 1 re-checks the ad time range at the top of the hour; 0
 * (next hour), 2 (end of a marquee show) and 3 (start of the next show) re-run handleMarquee,
 * which stops or starts the marquee for the current time.
 */
public final class HomeActionTask implements Runnable {
    public final HomeActivity activity;
    public final AppConfig config;
    public final int kind;

    public HomeActionTask(HomeActivity activity, AppConfig config, int kind) {
        this.activity = activity;
        this.config = config;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1:
                activity.handleAdTimeRange(config);
                return;
            default:
                activity.handleMarquee(config);
                return;
        }
    }
}
