/*
 * Declares four visibility levels, whose ordinals run from PUBLIC to PRIVATE.
 */
package app.core;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE;
}
