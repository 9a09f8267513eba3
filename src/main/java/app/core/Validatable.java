/*
 * Single-method interface that reports through isDone whether something has finished.
 */
package app.core;

public interface Validatable {
    public boolean isDone();
}
