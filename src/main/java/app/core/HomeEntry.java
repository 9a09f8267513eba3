package app.core;

/**
 * The app the desktop opens by itself (/api/config/default-launch).
 */
public final class HomeEntry {
    public boolean enabled;
    public String packageName;
    public boolean autoInstall;
}
