package app.core;

/**
 * Concrete ColumnMapping that adds no members of its own.
 */
public final class FieldInfo extends ColumnMapping {
}
