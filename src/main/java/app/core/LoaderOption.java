package app.core;

/**
 * A named load option with its default value; options are equal by name.
 */
public final class LoaderOption {
    public final Object defaultValue;
    public final String key;

    public LoaderOption(Object defaultValue, String key) {
        this.defaultValue = defaultValue;
        this.key = key;
    }

    public static LoaderOption create(Object defaultValue, String key) {
        return new LoaderOption(defaultValue, key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LoaderOption && key.equals(((LoaderOption) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }
}
