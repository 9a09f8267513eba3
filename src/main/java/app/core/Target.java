/*
 * Contract for where a load's result goes: the loader asks getSize, keeps its request here, and
 * reports start, failure, readiness and clearing.
 */
package app.core;

import android.graphics.drawable.Drawable;

public interface Target extends LifecycleObserver {

  void onResourceReady(Object obj);
  void setRequest(Request request);
  Request getRequest();
  void removeCallback(SizeReadyCallback callback);

  void getSize(SizeReadyCallback callback);

  void onLoadCleared(Drawable placeholder);
  void onLoadStarted(Drawable placeholder);
  void onLoadFailed(Drawable errorDrawable);
}
