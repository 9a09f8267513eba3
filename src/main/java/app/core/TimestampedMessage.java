/*
 * Pairs a payload with a tag, and holds one shared formatter for timestamps with second precision.
 */
package app.core;

import java.text.SimpleDateFormat;

public final class TimestampedMessage {
  public final Object payload;
  public final String tag;
  public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  public TimestampedMessage(Object payload, String tag) {
    this.tag = tag;
    this.payload = payload;
  }

}
