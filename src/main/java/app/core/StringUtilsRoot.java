package app.core;

/**
 * Base of the string helpers (StringUtilsBase, StringUtils); no members.
 */
public abstract class StringUtilsRoot {
}
