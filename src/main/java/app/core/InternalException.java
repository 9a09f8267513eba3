/*
 * Unchecked exception that adds no members to RuntimeException.
 */
package app.core;

public final class InternalException extends RuntimeException {
}
