/*
 * Supplies an object each time create() is called.
 */
package app.core;

public interface ObjectFactory {
    Object create();
}
