/*
 * Holds an app's icon, display name, package name and data directory as public fields; toString
 * renders all of them except the icon in bracketed form.
 */
package app.core;

import android.graphics.drawable.Drawable;

public final class AppBean {

    public Drawable icon;
    public String name;
    public String packageName;
    public String dataDir;

    @Override
    public final String toString() {
        return TextUtil.appendAndBuild(new StringBuilder("AppBean [packageName=")
                .append(packageName).append(", name=")
                .append(name).append(", dataDir="), dataDir, "]");
    }
}
