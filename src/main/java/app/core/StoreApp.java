/*
 * Holds one app-store listing parsed from a JSON object, plus local download and install state
 * that the JSON doesn't carry. fromJson fills the server fields and getters expose them. Setters
 * let callers change identity, icon, order, version code and the local state.
 */
package app.core;

import org.json.JSONObject;

public final class StoreApp {
    private String category;
    private String description;
    private int downloadCount;
    /**
     * downloadProgress, downloading and installed are never set by fromJson. They start at 0 and
     * false and change only through their setters.
     */
    private int downloadProgress;
    private String downloadUrl;
    private boolean downloading;
    private long fileSize;
    private String iconUrl;
    private long id;
    private boolean installed;
    private String name;
    private String packageName;
    private int sortOrder;
    private int status;
    private int versionCode;
    private String versionName;
    private int vipRequired;

    public static StoreApp fromJson(JSONObject jSONObject) {
        StoreApp storeApp = new StoreApp();
        // The opt getters don't throw for a missing key: absent numbers become 0 and absent
        // strings the empty string, so a sparse object still yields a StoreApp.
        storeApp.id = jSONObject.optLong("id");
        storeApp.name = jSONObject.optString("name");
        storeApp.packageName = jSONObject.optString("packageName");
        storeApp.versionName = jSONObject.optString("versionName");
        storeApp.versionCode = jSONObject.optInt("versionCode");
        storeApp.iconUrl = jSONObject.optString("iconUrl");
        storeApp.downloadUrl = jSONObject.optString("downloadUrl");
        storeApp.description = jSONObject.optString("description");
        storeApp.fileSize = jSONObject.optLong("fileSize");
        storeApp.category = jSONObject.optString("category");
        storeApp.downloadCount = jSONObject.optInt("downloadCount");
        storeApp.sortOrder = jSONObject.optInt("sortOrder");
        storeApp.status = jSONObject.optInt("status");
        // isVipRequired treats only the value 1 as required, so 0, 2 or -1 all read as not
        // required.
        storeApp.vipRequired = jSONObject.optInt("vipRequired", 0);
        return storeApp;
    }

    /**
     * Uses binary units with one decimal, and the separator follows the default locale. For
     * example, 1536 bytes gives 1536 / 1024 = 1.5 KB; below 1024 the raw count is printed without
     * decimals.
     */
    public final String formatFileSize() {
        long j = this.fileSize;
        if (j < 1024) {
            return this.fileSize + " B";
        }
        if (j < 1048576) {
            return String.format("%.1f KB", Double.valueOf(j / 1024.0d));
        }
        // Everything from 1048576 bytes up is shown in MB, including very large files: 3 GB prints
        // as 3072.0 MB.
        return String.format("%.1f MB", Double.valueOf(j / 1048576.0d));
    }

    public final int getDownloadProgress() {
        return this.downloadProgress;
    }

    public final String getDownloadUrl() {
        return this.downloadUrl;
    }

    public final long getId() {
        return this.id;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final int getSortOrder() {
        return this.sortOrder;
    }

    public final boolean isDownloading() {
        return this.downloading;
    }

    public final boolean isInstalled() {
        return this.installed;
    }

    public final boolean isVipRequired() {
        // Only the exact value 1 counts as true.
        return this.vipRequired == 1;
    }

    public final void setDownloadProgress(int i) {
        this.downloadProgress = i;
    }

    public final void setDownloading(boolean z) {
        this.downloading = z;
    }

    public final void setIconUrl(String str) {
        this.iconUrl = str;
    }

    public final void setId(long j) {
        this.id = j;
    }

    public final void setInstalled(boolean z) {
        this.installed = z;
    }

    public final void setName(String str) {
        this.name = str;
    }

    public final void setPackageName(String str) {
        this.packageName = str;
    }

    public final void setSortOrder(int i) {
        this.sortOrder = i;
    }

    public final int getVersionCode() {
        return this.versionCode;
    }

    public final void setVersionCode(int i) {
        this.versionCode = i;
    }

    public final String getVersionName() {
        return this.versionName;
    }
}
