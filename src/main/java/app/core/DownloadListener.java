/*
 * Callback pair that reports either a downloaded file or an error message.
 */
package app.core;

import java.io.File;

public interface DownloadListener {
  void onDownloaded(File file);

  void onError(String msg);
}
