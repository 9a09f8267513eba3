package app;

/** Player states as the controller reports them to its view. */
public enum PlayerState {
    PLAYER_IDLE,
    PLAYER_INIT,
    PLAYER_PREPARED
}
