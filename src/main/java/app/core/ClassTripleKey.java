/*
 * Used as a hash key over three classes, of which only the third may be null.
 */
package app.core;

/**
 * A key of up to three classes, equal when all three are.
 */
public final class ClassTripleKey {
    public final Class first;
    public final Class second;
    public final Class third;

    public ClassTripleKey(Class first, Class second, Class third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ClassTripleKey)) {
            return false;
        }
        ClassTripleKey other = (ClassTripleKey) o;
        // third goes through the null-safe compare because it may be null; first and second are
        // dereferenced directly.
        return first.equals(other.first) && second.equals(other.second) && GlideRegistry.equalsNullSafe(third, other.third);
    }

    @Override
    public int hashCode() {
        // Combines the three hashes with multiplier 31 and counts a null third as 0.
        return 31 * (31 * first.hashCode() + second.hashCode()) + (third != null ? third.hashCode() : 0);
    }
}
