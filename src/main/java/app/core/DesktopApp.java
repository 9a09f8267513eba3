/*
 * Holds one launcher app entry. It carries store fields that fromJson fills from JSON, plus
 * runtime state that callers set later: installed flag, download state and progress, a local icon,
 * and where the entry came from.
 */
package app.core;

import android.graphics.drawable.Drawable;

import org.json.JSONObject;

/**
 * 应用信息实体类
 * Application information entity
 */
public final class DesktopApp {
    private long id;
    private String name;
    private String packageName;
    private String version;
    private String iconUrl;
    private String downloadUrl;
    private String description;
    private int position;
    private boolean installed;
    private boolean downloading;
    /**
     * No range is enforced on the progress value; it holds whatever setDownloadProgress is given.
     */
    private int downloadProgress;
    private Drawable localIcon;
    private boolean fromLocal;
    /**
     * fromLocal and fromStore only become true through markFromLocal and markFromStore, and
     * nothing here resets them.
     */
    private boolean fromStore;
    private boolean exclusive;
    
    // VIP权限标记
    private int vipRequired;

    /**
     * Each key is read with opt accessors, so absent keys give defaults instead of exceptions: id
     * 0, strings "", position 0, exclusive false and vipRequired 0.
     */
    public static DesktopApp fromJson(JSONObject jsonObject) {
        DesktopApp appInfo = new DesktopApp();
        appInfo.setId(jsonObject.optLong("id"));
        // The name key is used first, then appName, then "". For example, an object holding only
        // appName "Foo" gets the name Foo.
        appInfo.setName(jsonObject.optString("name", jsonObject.optString("appName", "")));
        appInfo.setPackageName(jsonObject.optString("packageName", ""));
        // Falls back to versionName the same way when version is absent. This and the fields below
        // have no setters and are set only here.
        appInfo.version = jsonObject.optString("version", jsonObject.optString("versionName", ""));
        appInfo.setIconUrl(jsonObject.optString("iconUrl", ""));
        appInfo.downloadUrl = jsonObject.optString("downloadUrl", "");
        appInfo.description = jsonObject.optString("description", "");
        appInfo.position = jsonObject.optInt("position", 0);
        appInfo.exclusive = jsonObject.optBoolean("exclusive", false);
        appInfo.vipRequired = jsonObject.optInt("vipRequired", 0);
        return appInfo;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setLocalIcon(Drawable localIcon) {
        this.localIcon = localIcon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Drawable getLocalIcon() {
        return localIcon;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public boolean isFromLocal() {
        return fromLocal;
    }

    public void markFromLocal() {
        this.fromLocal = true;
    }

    public void markFromStore() {
        this.fromStore = true;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isInstalled() {
        return installed;
    }
    
    /**
     * Only the value 1 counts as required; for example, 2 reads as false.
     */
    public boolean isVipRequired() {
        return vipRequired == 1;
    }
}
