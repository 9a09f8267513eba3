/*
 * Extends SourceType with one added constant, DEFAULT, equal to 0.
 */
package app.core;

public interface ExtendedSource extends SourceType {
    int DEFAULT = 0;
}
