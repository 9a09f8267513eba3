package app;

/** Receives a player error; the return value tells the player whether it was handled. */
public interface ErrorListener {
    boolean onError(int what, int extra);
}
