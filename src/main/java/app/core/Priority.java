/*
 * Four load priorities, IMMEDIATE first with ordinal 0 and LOW last with 3.
 */
package app.core;

public enum Priority {
    IMMEDIATE, HIGH, NORMAL, LOW
}
