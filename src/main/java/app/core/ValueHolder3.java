package app.core;

/**
 * Equality and hash depend only on value; two holders whose values are both null are equal.
 */
public final class ValueHolder3 implements Cloneable {

    public PoolAllocator value;

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueHolder3 && valueEquals(o);
    }

    @Override
    public int hashCode() {
        return valueHashCode();
    }

    public boolean valueEquals(Object o) {
        if (o instanceof ValueHolder3) {
            ValueHolder3 that = (ValueHolder3) o;
            return GlideRegistry.equalsNullSafe(value, that.value);
        }
        return false;
    }

    public int valueHashCode() {
        // A null value hashes to 0, matching the null-equals-null rule in valueEquals.
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public ValueHolder3 clone() {
        try {
            // Shallow copy: the clone shares the same value reference.
            return (ValueHolder3) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not reached in practice, since this class implements Cloneable.
            throw new RuntimeException(e);
        }
    }
}
