/*
 * A coroutine context element that holds exactly one key. Lookup and removal compare their
 * argument with that key using null-safe equality. Folding applies the operation to this element
 * alone.
 */
package app.core;

/**
 * Base implementation for {@link KeyedEntry}.
 */
public abstract class AbstractContextElement implements KeyedEntry {
  private final ContextKey key;

  public AbstractContextElement(ContextKey key) {
    this.key = key;
  }

  @Override public <R> R fold(R initial, Invoker operation) {
    GlideRegistry.checkParameterNotNull(operation, "operation");
    return (R) (operation.invoke(initial, this));
  }

  @Override public <E extends KeyedEntry> E get(ContextKey key) {
    GlideRegistry.checkParameterNotNull(key, "key");
    return GlideRegistry.equalsNullSafe(getKey(), key) ? (E) this : null;
  }

  @Override public ContextKey getKey() {
    return key;
  }

  @Override public CoroutineContext minusKey(ContextKey key) {
    GlideRegistry.checkParameterNotNull(key, "key");
    return GlideRegistry.equalsNullSafe(getKey(), key) ? EmptyContext.INSTANCE : this;
  }

  @Override public CoroutineContext plus(CoroutineContext context) {
    GlideRegistry.checkParameterNotNull(context, "context");
    // Adding the empty context returns this element unchanged. Otherwise the other context is
    // folded through the shared combiner, with this element as the starting accumulator.
    return context == EmptyContext.INSTANCE ? this : (CoroutineContext) context.fold(this, ContextCombiner.INSTANCE);
  }
}
