package app.core;

/**
 * Base of DefaultEntry; no members.
 */
public abstract class BaseEntry {
}
