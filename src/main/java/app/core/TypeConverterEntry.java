package app.core;

/**
 * Pairs a converter with its source class (keyClass) and target class (valueClass).
 */
public final class TypeConverterEntry {
    public final Class keyClass;
    public final Class valueClass;
    public final TypeConverter converter;

    public TypeConverterEntry(Class sourceClass, Class targetClass, TypeConverter converter) {
        this.keyClass = sourceClass;
        this.valueClass = targetClass;
        this.converter = converter;
    }
}
