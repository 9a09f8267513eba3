/*
 * Defers one callback action, chosen by the integer type, until run(): most codes report a fixed
 * failure message through onError, codes 1, 4, 5, 6, 19 and 20 restart an ApiService request with
 * the same callback, code 2 reports success with null, and any other code fetches the store list.
 */
package app.core;

public final class ErrorCallbackRunnable implements Runnable {
    /**
     * Fixed at construction; codes 0 to 20 are listed, and anything else reaches the default
     * branch.
     */
    public final int type;
    public final LoadCallback callback;

    public ErrorCallbackRunnable(LoadCallback callback, int type) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                callback.onError("网络连接失败");
                break;
            case 1:
                // Because of these casts, a callback of the wrong interface for codes 1, 5, 6, 19
                // or 20 fails with ClassCastException only when run() executes, not at
                // construction.
                ApiService.fetchWallpaperList((WallpaperListCallback) callback);
                break;
            case 2:
                // This is the only success path, so receivers must accept a null result.
                callback.onSuccess(null);
                break;
            case 3:
                callback.onError("网络连接失败");
                break;
            case 4:
                ApiService.fetchLicensePopup(callback);
                break;
            case 5:
                ApiService.fetchAboutInfo((AboutInfoCallback) callback);
                break;
            case 6:
                ApiService.fetchDefaultLaunch((HomeLoadCallback) callback);
                break;
            case 7:
                callback.onError("网络连接失败");
                break;
            case 8:
                callback.onError("网络连接失败");
                break;
            case 9:
                callback.onError("检查失败");
                break;
            case 10:
                callback.onError("网络连接失败");
                break;
            case 11:
                callback.onError("获取公告失败");
                break;
            case 12:
                callback.onError("网络连接失败");
                break;
            case 13:
                callback.onError("网络连接失败");
                break;
            case 14:
                callback.onError("获取关于信息失败");
                break;
            case 15:
                callback.onError("网络连接失败");
                break;
            case 16:
                callback.onError("获取壁纸列表失败");
                break;
            case 17:
                callback.onError("网络连接失败");
                break;
            case 18:
                callback.onError("网络连接失败");
                break;
            case 19:
                ApiService.fetchCurrentWallpaper((HomeLoadCallback) callback);
                break;
            case 20:
                ApiService.fetchActiveAnnouncements((HomeLoadCallback) callback);
                break;
            default:
                // Negative codes and codes above 20 land here.
                ApiService.fetchStoreList(callback);
                break;
        }
    }
}
