/*
 * Mutable holder for a single on/off switch, which is false until set.
 */
package app.core;

public final class FeatureFlags {
    public boolean enabled;
}
