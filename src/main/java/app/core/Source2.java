package app.core;

/**
 * Base of the string helpers (ListenerBase, StringUtils); no members.
 */
public abstract class Source2 {
}
