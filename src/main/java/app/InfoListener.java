package app;

/** Receives a player info code and its extra value. */
public interface InfoListener {
    void onInfo(int what, int extra);
}
