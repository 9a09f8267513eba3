package app.core;

public final class ReceiverRunnable implements Runnable {
    public final int mode;
    public final AppInfo info;
    public final LoadCallback callback;

    public ReceiverRunnable(ImageResponse response, AppInfo info, int mode) {
        this.mode = mode;
        this.callback = response;
        this.info = info;
    }

    @Override
    public final void run() {
        // Both branches call onSuccess with the same info, so mode has no effect on the outcome.
        switch (this.mode) {
            case 0:
                this.callback.onSuccess(this.info);
                return;
            default:
                this.callback.onSuccess(this.info);
                return;
        }
    }
}
