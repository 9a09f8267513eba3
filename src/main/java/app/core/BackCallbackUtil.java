package app.core;

import android.window.OnBackInvokedDispatcher;

public abstract class BackCallbackUtil {
    // 注册返回键回调
    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, android.window.OnBackInvokedCallback callback) {
        // 1000000 is PRIORITY_OVERLAY, so this callback is dispatched before callbacks at default
        // priority.
        dispatcher.registerOnBackInvokedCallback(1000000, callback);
    }
}
