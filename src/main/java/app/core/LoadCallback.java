/*
 * Two-method callback that receives either a result object or an error message.
 */
package app.core;

public interface LoadCallback {
  void onSuccess(Object data);
  void onError(String errorMsg);
}
