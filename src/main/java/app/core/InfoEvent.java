package app.core;

/** An informational player event; code tells which one. */
public final class InfoEvent {
    public int code;
}
