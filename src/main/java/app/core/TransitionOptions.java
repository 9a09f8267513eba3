package app.core;

/**
 * Equality and hash depend only on the transition factory; two options without one are equal.
 */
public final class TransitionOptions implements Cloneable {

    public PoolAllocator transitionFactory;

    @Override
    public boolean equals(Object o) {
        return o instanceof TransitionOptions && valueEquals(o);
    }

    @Override
    public int hashCode() {
        return valueHashCode();
    }

    public boolean valueEquals(Object o) {
        if (o instanceof TransitionOptions) {
            TransitionOptions that = (TransitionOptions) o;
            return GlideRegistry.equalsNullSafe(transitionFactory, that.transitionFactory);
        }
        return false;
    }

    public int valueHashCode() {
        // No factory hashes to 0, matching the null-equals-null rule in valueEquals.
        return transitionFactory != null ? transitionFactory.hashCode() : 0;
    }

    @Override
    public TransitionOptions clone() {
        try {
            // Shallow copy: the clone shares the same factory.
            return (TransitionOptions) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached in practice, since this class implements Cloneable.
            throw new RuntimeException(e);
        }
    }
}
