package app.core;

/**
 * Base of MapUtils; no members.
 */
public abstract class MapUtilsBase {
}
