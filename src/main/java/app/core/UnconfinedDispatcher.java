package app.core;

/**
 * A dispatcher that is not confined to any thread; BaseDispatcher.isNotUnconfined tells it apart.
 */
public abstract class UnconfinedDispatcher extends BaseDispatcher {
}
