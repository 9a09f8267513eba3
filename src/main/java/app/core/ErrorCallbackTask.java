/*
 * Deferred task whose kind decides what happens to the stored message and callback. Some kinds
 * report the message to the callback as an error. Others start an API request, passing the message
 * and the callback along.
 */
package app.core;

public final class ErrorCallbackTask implements Runnable {
  public final int kind;
  public final String message;
  public final LoadCallback callback;

  public ErrorCallbackTask(String message, LoadCallback callback, int kind) {
    this.kind = kind;
    this.message = message;
    this.callback = callback;
  }

  public ErrorCallbackTask(LoadCallback callback, String message, int kind) {
    this.kind = kind;
    this.callback = callback;
    this.message = message;
  }

  @Override
  public final void run() {
    // Kinds 1 through 6 behave identically, each forwarding the message to onError. Kind 0, kind 7
    // and any other value start a fetch instead.
    switch (kind) {
      case 0: {
        ApiService.fetchRedeemStatus(message, callback);
        break;
      }
      case 1: {
        callback.onError(message);
        break;
      }
      case 2: {
        callback.onError(message);
        break;
      }
      case 3: {
        callback.onError(message);
        break;
      }
      case 4: {
        callback.onError(message);
        break;
      }
      case 5: {
        callback.onError(message);
        break;
      }
      case 6: {
        callback.onError(message);
        break;
      }
      case 7: {
        // Kind 7 needs a HomeLoadCallback, else ClassCastException.
        HomeLoadCallback bitmapCallback = (HomeLoadCallback) callback;
        ApiService.fetchVipReminder(message, bitmapCallback);
        break;
      }
      default: {
        // Every kind above 7, and every negative kind, fetches desktop apps with the message as
        // argument.
        ApiService.fetchDesktopApps(message, callback);
        break;
      }
    }
  }
}
