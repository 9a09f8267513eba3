/*
 * Registers a back-invoked callback at overlay priority, so it runs ahead of default-priority
 * callbacks on the same dispatcher.
 */
package app.core;

import android.window.OnBackInvokedDispatcher;

public abstract class BackCallbackUtil {
    // 注册返回键回调
    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, android.window.OnBackInvokedCallback callback) {
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback);
    }
}
