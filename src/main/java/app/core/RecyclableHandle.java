/*
 * Marker type within Kotlin's function hierarchy that declares no methods of its own.
 */
package app.core;

public interface RecyclableHandle extends kotlin.Function {}
