package app.core;

/**
 * A loaded resource: the object it holds, its size in bytes, its class, and a recycle step.
 */
public interface Image {
    Object get();

    int getSize();

    Class getResourceClass();

    void recycle();
}
