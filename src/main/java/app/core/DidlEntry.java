package app.core;

/**
 * One entry of a DIDL-Lite item list.
 */
public final class DidlEntry {
}
