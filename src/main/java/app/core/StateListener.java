package app.core;

/** Listener for a player state change. */
public interface StateListener {
    void onStateChanged(int state);
}
