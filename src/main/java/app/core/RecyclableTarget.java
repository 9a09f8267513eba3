package app.core;

/**
 * A marker type that adds no members to Recyclable.
 */
public interface RecyclableTarget extends Recyclable {
}
