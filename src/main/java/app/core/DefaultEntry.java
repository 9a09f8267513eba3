/*
 * BaseEntry subclass that adds nothing of its own.
 */
package app.core;

public final class DefaultEntry extends BaseEntry {}
