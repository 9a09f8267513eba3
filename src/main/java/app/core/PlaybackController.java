package app.core;

/** The listeners a player forwards its events to (see WeakInfoListener). */
public final class PlaybackController {
    public InfoListener infoListener;
    public StringCallback callback;
    public StateListener stateListener;
}
