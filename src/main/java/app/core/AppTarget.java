package app.core;

import android.graphics.drawable.Drawable;

/**
 * Receives loaded data, plus the placeholder, loading and error images for a request.
 */
public interface AppTarget extends LifecycleObserver {

  void setData(Object obj);
  void setInfo(Request request);
  Request getInfo();
  void setSource(DataSource dataSource);

  void setRequest(DataSource dataSource);

  void setErrorImage(Drawable err);
  void setLoadingImage(Drawable loading);
  void setPlaceholder(Drawable placeholder);
}
