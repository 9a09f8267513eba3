package app.core;

/**
 * This class is abstract and has no members. It only exposes Source2 under this name.
 */
public abstract class ListenerBase extends Source2 {
}
