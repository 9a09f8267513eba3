/*
 * Stand-in for ExoPlayer's Predicate (com.google.android.exoplayer2.util),
 * which no registry here serves: only the members the project's code uses.
 */
package com.google.android.exoplayer2.util;

public interface Predicate<T> {
    boolean evaluate(T input);
}
