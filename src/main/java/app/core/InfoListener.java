package app.core;

/** Listener for an informational event. */
public interface InfoListener {
  void onInfo(InfoEvent e);
}
