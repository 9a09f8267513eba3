package app.core;

/**
 * Gives the Java class behind a class reference.
 */
public interface ClassProvider {
    Class getJClass();
}
