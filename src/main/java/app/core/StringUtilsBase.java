package app.core;

/**
 * This class is abstract and has no members. It only exposes StringUtilsRoot under this name.
 */
public abstract class StringUtilsBase extends StringUtilsRoot {
}
