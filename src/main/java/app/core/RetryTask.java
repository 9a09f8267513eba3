package app.core;

import com.zenvatro.launcher.home.HomeActivity;

/**
 * Kind 0 retries loadContent with the next attempt number; kind 2 re-checks an install with one
 * retry fewer.
 */
public final class RetryTask implements Runnable {
    public final HomeActivity activity;
    public final int retryCount;
    public final int kind;

    public RetryTask(HomeActivity activity, int retryCount, int kind) {
        this.activity = activity;
        this.retryCount = retryCount;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                activity.loadContent(retryCount + 1);
                return;
            default:
                activity.onInstallFinished(retryCount - 1);
                return;
        }
    }
}
