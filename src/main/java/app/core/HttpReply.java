/*
 * Parses an HTTP response and helps build an outgoing one. read takes the status line, then header
 * lines up to the first blank line, then unless told to stop gathers a body into content; it
 * relies on readLine and copy for byte-level input. setDate and getStatusLineString format the
 * parts a sender writes before the headers. read fills statusCode, the headers and content, and
 * leaves contentStream untouched.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An HTTP reply: status code, headers and a body held as bytes (content) or served from
 * contentStream.
 */
public class HttpReply extends HttpPacket {
    public int statusCode;
    public InputStream contentStream;

    public HttpReply() {
    }

    public final void setDate(Calendar calendar) {
        // Locale.US keeps day and month names in English, and the GMT zone makes the literal 'GMT'
        // suffix true.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        setHeader("Date", format.format(calendar.getTime()));
    }

    public final String getStatusLineString() {
        // For version "1.1" and code 404 this yields "HTTP/1.1 404 ", then the text HttpStatus
        // gives for 404, then CRLF.
        return "HTTP/" + version + " " + statusCode + " " + HttpStatus.getStatusText(statusCode) + "\r\n";
    }

    public final boolean isSuccessful() {
        // Only 200 through 299 count; a 304 or a 1xx reply is not successful.
        return statusCode >= 200 && statusCode < 300;
    }

    /**
     * Reads the status line, the headers and, unless onlyHeaders, the body (chunked, by
     * Content-Length, or to the end of the stream).
     */
    public final void read(InputStream in, boolean onlyHeaders) throws IOException {
        firstLine = readLine(in);
        statusCode = new HttpStatus(firstLine).code;
        // Clearing first keeps a reused reply from carrying headers of an earlier read.
        headers.clear();
        // Stops at the blank separator line; at end of stream readLine also returns an empty
        // string, so a truncated header block ends the loop too.
        for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
            KeyValueLine header = new KeyValueLine(line);
            setHeader(header.name, header.value);
        }
        if (onlyHeaders) {
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (isChunked()) {
            // The size line is hex with any ';' extension dropped: "1a;x=y" gives 26. A size of 0
            // ends the loop, and trailer lines after it are not read.
            for (long size = Long.parseLong(readLine(in).trim().split(";")[0], 16); size > 0;
                    size = Long.parseLong(readLine(in).trim().split(";")[0], 16)) {
                copy(in, body, size);
                // Consumes the CRLF that follows each chunk's data.
                readLine(in);
            }
        } else if (hasHeader("Content-Length")) {
            copy(in, body, getLongHeader("Content-Length"));
        } else {
            // With neither chunking nor a length, the body runs to the end of the stream.
            copy(in, body, Long.MAX_VALUE);
        }
        content = body.toByteArray();
    }

    static void copy(InputStream in, ByteArrayOutputStream out, long count) throws IOException {
        byte[] buffer = new byte[8192];
        // Reads at most count bytes in 8 KiB pieces, and returns quietly if the stream ends first;
        // count 20000 takes up to 8192, 8192, then 3616.
        while (count > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
            if (n < 0) {
                return;
            }
            out.write(buffer, 0, n);
            count -= n;
        }
    }

    static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Bytes are cast straight to char, so each byte maps to one char; the loop ends on LF or
        // end of stream and drops every CR.
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }
}
