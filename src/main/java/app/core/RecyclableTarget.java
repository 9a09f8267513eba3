package app.core;

/**
 * A marker type that adds no members to kotlin.Function.
 */
public interface RecyclableTarget extends kotlin.Function {
}
