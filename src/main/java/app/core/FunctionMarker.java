/*
 * Marks a type as a Kotlin function type without adding members.
 */
package app.core;

public interface FunctionMarker extends kotlin.Function {
}
