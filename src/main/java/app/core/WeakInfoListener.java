/*
 * Forwards info and state events to a PlaybackController held only through a weak reference, so
 * this listener does not keep it alive. Once the controller is collected, events are dropped. An
 * info event with code 14 also calls the controller's callback with null.
 */
package app.core;

import java.lang.ref.WeakReference;

public final class WeakInfoListener implements InfoListener, StateListener {
  public WeakReference ref;

  @Override public void onInfo(InfoEvent event) {
    PlaybackController handler = (PlaybackController) ref.get();
    if (handler != null) {
      InfoListener listener = handler.infoListener;
      if (listener != null) {
        listener.onInfo(event);
      }
      if (14 == event.code) {
         handler.callback.onResult(null);
      }
    }
  }

  @Override public void onStateChanged(int state) {
    PlaybackController handler = (PlaybackController) ref.get();
    if (handler != null) {
       StateListener listener = handler.stateListener;
      if (listener != null) {
        listener.onStateChanged(state);
      }
    }
  }
}
