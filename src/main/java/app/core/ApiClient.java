package app.core;

/**
 * Requests the desktop makes in the background; results reach the callback on the main thread.
 */
public abstract class ApiClient {
    /**
     * The device's whole config (GET /api/redeem/status).
     */
    public static void requestConfig(String deviceId, LoadCallback callback) {
        ApiService.postMessageAsync(deviceId, callback);
    }

    /**
     * The desktop app list (GET /api/app/desktop).
     */
    public static void requestAppList(LoadCallback callback) {
        new Thread(new ErrorCallbackTask("", callback, 8)).start();
    }

    /**
     * The store catalogue with its categories (GET /api/store/list).
     */
    public static void requestCategories(String deviceId, LoadCallback callback) {
        new Thread(new ErrorCallbackRunnable(callback, 21)).start();
    }

    /**
     * Whether the licence popup, and with it the device check, is on (GET /api/config/license-popup).
     */
    public static void checkDevice(LoadCallback callback) {
        ApiService.postFailureAsync(callback);
    }
}
