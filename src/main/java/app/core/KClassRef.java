/*
 * Marker interface joining ReflectedType and ReflectedElement without adding members.
 */
package app.core;

public interface KClassRef extends ReflectedType, ReflectedElement {

}
