/*
 * Wraps a loaded AboutInfo and its callback in a Runnable so delivery can be deferred; every mode
 * value ends in the same onSuccess call with the stored info.
 */
package app.core;

public final class AboutInfoResult implements Runnable {
    public final int mode;
    public final AboutInfo info;
    public final LoadCallback callback;

    public AboutInfoResult(AboutInfoCallback response, AboutInfo info, int mode) {
        this.mode = mode;
        this.callback = response;
        this.info = info;
    }

    @Override
    public final void run() {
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
