/*
 * A Writer that gathers characters into a buffer and empties it at each newline. flush and close
 * empty a pending partial line the same way.
 */
package app.core;

import java.io.Writer;

public final class LineBufferWriter extends Writer {
   public final StringBuilder buffer = new StringBuilder();

   public void close() {
      this.flushLine();
   }

   public void flush() {
      this.flushLine();
   }

   public void write(char[] cbuf, int off, int len) {
      for (int i = 0; i < len; ++i) {
         char c = cbuf[off + i];
         // A newline is never stored in the buffer; it only ends the current line.
         if (c == '\n') {
            this.flushLine();
         } else {
            this.buffer.append(c);
         }
      }

   }

   public final void flushLine() {
      StringBuilder builder = this.buffer;
      if (builder.length() > 0) {
         builder.toString();
         builder.delete(0, builder.length());
      }

   }
}
