/*
 * An IOException that carries only a detail message.
 */
package app.core;

import java.io.IOException;

public final class StreamIOException extends IOException {
   private static final long serialVersionUID = -4338378848813561757L;

   public StreamIOException(String detailMessage) {
      super(detailMessage);
   }
}
