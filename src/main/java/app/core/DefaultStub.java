package app.core;

/**
 * Concrete StubBase that adds no members of its own.
 */
public final class DefaultStub extends StubBase {
}
