/*
 * Reads a multipart body step by step. A DelimitedInputStream reads up to the next delimiter; the
 * first one read or closed takes the preamble. readBoundary then steps past a delimiter and tells
 * whether another part follows, the part's headers are read byte by byte up to the blank line, and
 * a CacheEditor built on a FieldIterator hands out the part's content under the UploadLimits. The
 * second test covers bad bodies, the per-field and whole-request size limits, and how
 * ParameterParser splits header parameters.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/** multipart/form-data read part by part with MultipartReader, its part streams and the limits. */
public class MultipartTest {
    /**
     * The file's content holds "--line2", which is not a delimiter: a part ends only at CRLF
     * followed by --AaB03x. The quoted filename holds a semicolon.
     */
    static final String BODY = "preamble\r\n--AaB03x\r\n"
            + "Content-Disposition: form-data; name=\"room\"\r\n\r\n8012\r\n--AaB03x\r\n"
            + "Content-Disposition: form-data; name=\"file\"; filename=\"a;b.txt\"\r\nContent-Type: text/plain\r\n\r\n"
            + "line1\r\n--line2\r\n--AaB03x--\r\n";

    static MultipartReader reader(String body) {
        return new MultipartReader(new ByteArrayInputStream(body.getBytes()), "AaB03x".getBytes(), null);
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 3-byte buffer makes each stream answer many short reads.
        byte[] buffer = new byte[3];
        for (int n = in.read(buffer, 0, 3); n >= 0; n = in.read(buffer, 0, 3)) {
            out.write(buffer, 0, n);
        }
        return out.toString();
    }

    /** The header block of a part, up to the blank line. */
    static String headers(MultipartReader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        // Casts single bytes to char, so only plain ASCII headers come back intact.
        while (!text.toString().endsWith("\r\n\r\n")) {
            text.append((char) reader.readByte());
        }
        return text.toString();
    }

    static HashMap disposition(String headers) {
        // 20 is the length of "Content-Disposition:". Only the rest of that header's line is
        // parsed.
        String line = headers.substring(headers.indexOf("Content-Disposition:") + 20).split("\r\n")[0];
        ParameterParser parser = new ParameterParser();
        // Lower-cases the keys so the look-ups of "name" and "filename" match whatever case the
        // header uses.
        parser.lowerCaseKeys = true;
        return parser.parse(line, ';');
    }

    @Test
    public void readsFormFieldsAndFiles() throws Exception {
        MultipartReader reader = reader(BODY);
        FieldIterator parts = new FieldIterator(reader, new UploadLimits());
        assertEquals("preamble", read(new DelimitedInputStream(reader)));
        Map<String, String> fields = new LinkedHashMap<>();
        String fileName = null;
        while (reader.readBoundary()) {
            HashMap params = disposition(headers(reader));
            String name = (String) params.get("name");
            // fileName keeps its value once set. The room part comes first, so it is built as a
            // form field (true) and the file part as a file.
            if (params.get("filename") != null) {
                fileName = (String) params.get("filename");
            }
            // -1 leaves the length unknown, so limits are checked only while reading.
            CacheEditor field = new CacheEditor(parts, name, name, fileName == null, -1);
            fields.put(name, read((InputStream) field.sink));
        }
        // The CRLF before each delimiter belongs to the delimiter, not to the value.
        assertEquals("{room=8012, file=line1\r\n--line2}", fields.toString());
        assertEquals("a;b.txt", fileName);

        // A delimiter that straddles two fills of the 4096-byte buffer is still found.
        String big = new String(new char[4070]).replace('\0', 'x');
        reader = reader("\r\n--AaB03x\r\nX: y\r\n\r\n" + big + "\r\n--AaB03x--");
        // Closing the stream skips the empty preamble.
        new DelimitedInputStream(reader).close();
        reader.readBoundary();
        headers(reader);
        assertEquals(big, read(new DelimitedInputStream(reader)));
        // false, because "--" follows the last boundary.
        assertFalse(reader.readBoundary());
    }

    @Test
    public void malformedBodiesAndLimitsFail() throws Exception {
        // Something other than CRLF or "--" after a boundary.
        MultipartReader reader = reader("\r\n--AaB03x!!\r\n");
        new DelimitedInputStream(reader).close();
        try {
            reader.readBoundary();
            fail();
        } catch (MalformedStreamException e) {
            // a malformed stream
        }

        // The body ends inside a part.
        reader = reader("\r\n--AaB03x\r\nX: y\r\n\r\nhalf a val");
        new DelimitedInputStream(reader).close();
        assertTrue(reader.readBoundary());
        headers(reader);
        try {
            read(new DelimitedInputStream(reader));
            fail();
        } catch (MalformedStreamException e) {
            assertEquals("Stream ended unexpectedly", e.getMessage());
        }

        // A field over fileSizeMax: refused at once when its length is known, while reading otherwise.
        UploadLimits limits = new UploadLimits();
        // "8012" is 4 bytes, just within the limit. The file's "line1\r\n--line2" is 14 bytes,
        // over it.
        limits.fileSizeMax = 4;
        reader = reader(BODY);
        FieldIterator parts = new FieldIterator(reader, limits);
        new DelimitedInputStream(reader).close();
        reader.readBoundary();
        headers(reader);
        try {
            // The declared length of 5 is over 4, so the constructor throws before any content is
            // read.
            new CacheEditor(parts, "room", "room", true, 5);
            fail();
        } catch (FileUploadIOException e) {
            assertEquals("The field room exceeds its maximum permitted  size of 4 characters.", e.getMessage());
        }
        // Reading the same part again with an unknown length works, so the refused constructor
        // consumed none of it.
        assertEquals("8012", read((InputStream) new CacheEditor(parts, "room", "room", true, -1).sink));
        reader.readBoundary();
        headers(reader);
        CacheEditor file = new CacheEditor(parts, "file", "file", false, -1);
        try {
            read((InputStream) file.sink);
            fail();
        } catch (FileUploadIOException e) {
            assertEquals("The field file exceeds its maximum permitted  size of 4 characters.", e.getMessage());
        }
        // Once over its limit, the part's stream is done, and any further read throws
        // StreamClosedException.
        assertTrue(((BoundedField) file.sink).output.isDone());
        try {
            ((BoundedField) file.sink).output.read();
            fail();
        } catch (StreamClosedException e) {
            // a part stream cut off by its limit can't be read any more
        }

        // The whole request over its size limit.
        try {
            // Reads of 3 bytes count 3, 6, 9 and then 12, which is the first total over 10. That
            // is why the message reports 12.
            read(new SizeLimitedInputStream(new ByteArrayInputStream(BODY.getBytes()), 10));
            fail();
        } catch (FileUploadIOException e) {
            assertEquals("the request was rejected because its size (12) exceeds the configured maximum (10)", e.getMessage());
        }

        // Parameters: quoted separators stay, empty names are dropped, a bare name maps to null.
        HashMap params = new ParameterParser().parse("form-data; name=\" a;b \" ; =x; flag", ';');
        assertEquals(" a;b ", params.get("name"));
        assertTrue(params.containsKey("flag"));
        assertNull(params.get("flag"));
        assertFalse(params.containsValue("x"));
    }
}
