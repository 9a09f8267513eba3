/*
 * Plain holder of the six texts that AboutInfoCallback puts in the about dialog.
 */
package app.core;

public final class AboutInfo {
    public String appName;
    public String version;
    public String description;
    public String copyright;
    public String contact;
    public String website;
}
