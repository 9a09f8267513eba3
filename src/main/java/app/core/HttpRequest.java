/*
 * Models an HTTP request on top of HttpPacket and serves both ends of a connection. On the server
 * end, writeResponse sends a reply through outputChannel, handling Range headers, HEAD requests
 * and chunked bodies. On the client end, fetch opens a socket, sends the request line, headers and
 * body, then reads an HttpReply. When method or path is unset, it is read from the tokens of the
 * packet's first line, and getStatusLine builds the line that fetch sends.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.Calendar;

public class HttpRequest extends HttpPacket {
   /**
    * Null means the value is taken from the first line's tokens when needed.
    */
   public String method = null;
   public String path = null;
   public String queryString = "";
   public int contentLength = -1;
   /**
    * Must be set before writeResponse or sendStatus, which write to its output stream.
    */
   public SocketConnection outputChannel = null;
   /**
    * If null, fetch opens a new connection; fetch closes it and resets it to null in every case.
    */
   public Socket socket = null;

   public HttpRequest() {
      // Used as "HTTP/1.0" in the request line when the packet has no first line.
      this.version = "1.0";
   }

   /**
    * Sends a reply with only a status and a zero length; returns whether writing succeeded.
    */
   public final boolean sendStatus(int status) {
      HttpReply reply = new HttpReply();
      reply.statusCode = status;
      reply.setContentLength(0L);
      return this.writeResponse(reply);
   }

   public final void sendBadRequest() {
      this.sendStatus(400);
   }

   /**
    * Compares case-insensitively and returns false when no method can be found.
    */
   public final boolean isMethod(String var1) {
      String current = this.method;
      if(current == null) {
         current = this.getFirstLineToken(0);
      }

      boolean matches;
      if(current == null) {
         matches = false;
      } else {
         matches = current.equalsIgnoreCase(var1);
      }

      return matches;
   }

   public final boolean writeResponse(HttpReply reply) {
      SocketConnection connection = this.outputChannel;
      // The body length comes from the reply's Content-Length header; range handling then narrows
      // it.
      long length = reply.getLongHeader("Content-Length");
      long offset;
      // With a range of offset 100 and end 0 over 1000 bytes, the end becomes 999. The header then
      // reads "bytes 100-999/1000" and 900 bytes are sent. A length of 0 or less shows the total
      // as "*".
      // The 416 reply itself is sent without range handling.
      if(reply.statusCode != 416 && (this.hasHeader("Content-Range") || this.hasHeader("Range"))) {
         offset = this.getContentRange()[0];
         long last = this.getContentRange()[1];
         if(last <= 0L) {
            last = length - 1L;
         }

         // A start past the total or an end at or past it is rejected; over 1000 bytes, a range
         // 0-1000 gives end 1000, so a 416 reply is sent instead.
         if(offset > length || last >= length) {
            return this.sendStatus(416);
         }

         reply.setHeader("Content-Range",
                 new StringBuilder(new StringBuilder("bytes " + Long.toString(offset) + "-").append(Long.toString(last)).append("/")
                 .toString()).append(0L < length ? Long.toString(length) : "*").toString());
         reply.statusCode = 206;
         length = last - offset + 1L;
      } else {
         offset = 0L;
      }

      boolean isHead = this.isMethod("HEAD");
      InputStream contentStream = reply.contentStream;
      if(contentStream != null) {
         reply.setDate(Calendar.getInstance());
         OutputStream out = connection.outputStream;
         try {
            reply.setContentLength(length);
            out.write(new StringBuffer().append(reply.getStatusLineString()).append(reply.getHeaderString()).toString().getBytes());
            out.write("\r\n".getBytes());
            // A HEAD request gets only the status line and headers; the body stream is not read.
            if(isHead) {
               out.flush();
               return true;
            }

            boolean chunked = reply.isChunked();
            if(0L < offset) {
               contentStream.skip(offset);
            }

            // Stream the body in 512 KiB pieces
            byte[] buffer = new byte[524288];
            long chunkSize = 524288;
            // Each read is capped at the smaller of the piece size and the bytes still owed, so no
            // more than length bytes are sent. The loop also ends when the stream runs out.
            int read = contentStream.read(buffer, 0, (int)(chunkSize < length ? chunkSize : length));
            long written = 0L;
            while(read > 0 && written < length) {
               if(chunked) {
                  // In chunked mode each piece is preceded by its actual read size in hex, for
                  // example "80000" for a full 524288-byte piece, and the body ends with a
                  // zero-size chunk.
                  out.write(Long.toHexString(read).getBytes());
                  out.write("\r\n".getBytes());
               }

               out.write(buffer, 0, read);
               if(chunked) {
                  out.write("\r\n".getBytes());
               }

               written += read;
               long remaining = length - written;
               if(chunkSize < remaining) {
                  remaining = chunkSize;
               }

               read = contentStream.read(buffer, 0, (int)remaining);
            }

            if(chunked) {
               out.write("0".getBytes());
               out.write("\r\n\r\n".getBytes());
            }

            out.flush();
         } catch (Exception e) {
            return false;
         }
      } else {
         byte[] content = reply.content;
         reply.setDate(Calendar.getInstance());
         OutputStream out = connection.outputStream;
         try {
            reply.setContentLength(length);
            out.write(new StringBuffer().append(reply.getStatusLineString()).append(reply.getHeaderString()).toString().getBytes());
            out.write("\r\n".getBytes());
            if(!isHead) {
               boolean chunked = reply.isChunked();
               if(chunked) {
                  out.write(Long.toHexString(length).getBytes());
                  out.write("\r\n".getBytes());
               }

               // A byte-array body is sent in one piece from offset, which means content must hold
               // at least offset plus length bytes.
               out.write(content, (int)offset, (int)length);
               if(chunked) {
                  out.write("\r\n".getBytes());
                  out.write("0".getBytes());
                  out.write("\r\n\r\n".getBytes());
               }
            }

            out.flush();
         } catch (Exception e) {
            return false;
         }
      }

      return true;
   }

   public final HttpReply fetch(int port, String host) {
      HttpReply reply = new HttpReply();
      // A host containing ':' is treated as an IPv6 literal and wrapped in brackets, for example
      // "::1" becomes "[::1]".
      this.setHeader("HOST", host.indexOf(':') >= 0 ? StringHelper.concat("[", host, "]").toString() : host);
      // Asking the server to close lets the reply be read to the end of the stream.
      this.setHeader("Connection", "close");
      boolean isHead = this.isMethod("HEAD");
      OutputStream out = null;
      InputStream in = null;
      try {
         if(this.socket == null) {
            this.socket = new Socket(host, port);
            // Reads on this socket give up after 5000 milliseconds.
            this.socket.setSoTimeout(5000);
         }

         out = this.socket.getOutputStream();
         PrintStream printStream = new PrintStream(out);
         printStream.print(this.getStatusLine() + "\r\n");
         boolean chunked = this.isChunked();
         int length = this.getContentString().length();
         // A non-empty body in chunked mode is sent as one chunk whose size is the string length
         // in hex, followed by the zero-size terminating chunk.
         if(length > 0 && chunked) {
            printStream.print(Long.toHexString(length) + "\r\n");
         }
         printStream.print(this.getContentString() + (length > 0 && chunked ? "\r\n0\r\n\r\n" : ""));

         printStream.flush();
         in = this.socket.getInputStream();
         reply.read(in, isHead);
      } catch (SocketException e) {
         // Connection and I/O failures are logged and turned into a 500 status on the returned
         // reply instead of being thrown.
         reply.statusCode = 500;
         ConsoleLogger.logException(e);
      } catch (IOException e) {
         reply.statusCode = 500;
         ConsoleLogger.logException(e);
      } finally {
         if(in != null) {
            try {
               in.close();
            } catch (Exception e) {
            }
         }

         if(out != null) {
            try {
               out.close();
            } catch (Exception e) {
            }
         }

         if(this.socket != null) {
            try {
               this.socket.close();
            } catch (Exception e) {
            }
         }

         // Clearing the socket makes the next fetch open a new connection.
         this.socket = null;
      }

      return reply;
   }

   /**
    * Builds the request line and headers, for example "GET /a HTTP/1.0\r\n" followed by the header
    * block. Method and path fall back to tokens 0 and 1 of the first line.
    */
   public final String getStatusLine() {
      String version;
      StringBuffer buffer = new StringBuffer();
      StringBuilder line = new StringBuilder();
      String part = this.method;
      if(part == null) {
         part = this.getFirstLineToken(0);
      }

      line = line.append(part).append(" ");
      part = this.path;
      if(part == null) {
         part = this.getFirstLineToken(1);
      }

      line = line.append(part).append(" ");
      // An existing first line supplies the version token; otherwise the version field is used
      // with an "HTTP/" prefix.
      if(this.firstLine.length() > 0) {
         version = this.getFirstLineToken(2);
      } else {
         version = new StringBuilder("HTTP/").append(this.version).toString();
      }

      return buffer.append(line.append(version).append("\r\n").toString()).append(this.getHeaderString()).toString();
   }

   @Override
   public final String toString() {
      // Adds the blank separator line between the headers and the body text.
      return new StringBuffer().append(this.getStatusLine()).append("\r\n").append(this.getContentString()).toString();
   }
}
