package app.core;

/**
 * A range of comparable values from getStart to getEndInclusive, both included.
 */
public interface ClosedRange {
    Comparable getStart();

    Comparable getEndInclusive();
}
