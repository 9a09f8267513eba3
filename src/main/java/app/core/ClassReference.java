/*
 * Wraps a Java Class as a ClassProvider. Two wrappers are equal when GlideRegistry.equalsNullSafe
 * reports their classes equal, the hash is the class's own hash, and toString adds a note that
 * Kotlin reflection is absent.
 */
package app.core;

public final class ClassReference implements ClassProvider {

    public final Class jClass;

    public ClassReference(Class jClass) {
        this.jClass = jClass;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ClassReference && GlideRegistry.equalsNullSafe(jClass, (Class) ((ClassReference) other).jClass);
    }

    @Override
    public int hashCode() {
        return this.jClass.hashCode();
    }

    @Override
    public Class getJClass() {
        return jClass;
    }

    @Override
    public String toString() {
        return this.jClass.toString() + " (Kotlin reflection is not available)";
    }

}
