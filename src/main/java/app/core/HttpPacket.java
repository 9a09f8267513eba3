package app.core;

import java.util.ArrayList;

/**
 * The parts an HTTP request and reply share: first line, headers (KeyValueLine, names matched
 * ignoring case) and content; requestHost/Port name where a request goes.
 */
public class HttpPacket {
    public String version = "1.1";
    public String firstLine = "";
    public final ArrayList headers = new ArrayList();
    public byte[] content = new byte[0];
    public String requestHost = "";
    public int requestPort = -1;

    public final KeyValueLine getHeader(String name) {
        for (Object h : headers) {
            if (((KeyValueLine) h).name.equalsIgnoreCase(name)) {
                return (KeyValueLine) h;
            }
        }
        return null;
    }

    public final boolean hasHeader(String name) {
        return getHeader(name) != null;
    }

    public final String getHeaderValue(String name) {
        KeyValueLine h = getHeader(name);
        return h == null ? "" : h.value;
    }

    public final void setHeader(String name, String value) {
        KeyValueLine h = getHeader(name);
        if (h == null) {
            h = new KeyValueLine();
            h.name = name;
            headers.add(h);
        }
        h.value = value;
    }

    /** Quotes value with start and end unless it already carries them. */
    public final void setStringHeader(String name, String value, String start, String end) {
        if (!value.startsWith(start)) {
            value = start + value;
        }
        if (!value.endsWith(end)) {
            value = value + end;
        }
        setHeader(name, value);
    }

    /** 0 when the header is absent or not a number. */
    public final long getLongHeader(String name) {
        try {
            return Long.parseLong(getHeaderValue(name).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public final void setContentLength(long length) {
        setHeader("Content-Length", Long.toString(length));
    }

    public final void setContentType(String type) {
        setHeader("Content-Type", type);
    }

    public final void setContent(byte[] data, boolean updateLength) {
        content = data;
        if (updateLength) {
            setContentLength(data.length);
        }
    }

    public final String getContentString() {
        return new String(content);
    }

    public final boolean isChunked() {
        return getHeaderValue("Transfer-Encoding").toLowerCase().contains("chunked");
    }

    /** The HOST header, with an IPv6 literal in brackets. */
    public final void setHost(int port, String host) {
        String h = host.indexOf(':') >= 0 ? "[" + host + "]" : host;
        setHeader("HOST", port > 0 ? h + ":" + port : h);
    }

    /** Token n of the first line, split at spaces, or "" past the end. */
    public final String getFirstLineToken(int n) {
        String[] tokens = firstLine.trim().split(" +");
        return n < tokens.length ? tokens[n] : "";
    }

    /** Each header as "name: value" plus CRLF. */
    public final String getHeaderString() {
        StringBuilder sb = new StringBuilder();
        for (Object h : headers) {
            sb.append(((KeyValueLine) h).name).append(": ").append(((KeyValueLine) h).value).append("\r\n");
        }
        return sb.toString();
    }

    /**
     * {first, last} byte of a Range ("bytes=100-199") or Content-Range ("bytes 100-199/1000")
     * header; a missing number is 0.
     */
    public final long[] getContentRange() {
        long[] range = {0L, 0L};
        String value = hasHeader("Content-Range") ? getHeaderValue("Content-Range") : getHeaderValue("Range");
        int start = value.indexOf('=') >= 0 ? value.indexOf('=') + 1 : value.indexOf(' ') + 1;
        String spec = value.substring(start);
        if (spec.indexOf('/') >= 0) {
            spec = spec.substring(0, spec.indexOf('/'));
        }
        String[] parts = spec.split("-", -1);
        for (int i = 0; i < 2 && i < parts.length; i++) {
            try {
                range[i] = Long.parseLong(parts[i].trim());
            } catch (NumberFormatException e) {
            }
        }
        return range;
    }

    public final void copyFrom(HttpPacket other) {
        version = other.version;
        firstLine = other.firstLine;
        headers.clear();
        for (Object h : other.headers) {
            setHeader(((KeyValueLine) h).name, ((KeyValueLine) h).value);
        }
        content = other.content;
        requestHost = other.requestHost;
        requestPort = other.requestPort;
    }
}
