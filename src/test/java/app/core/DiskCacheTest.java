package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The HTTP disk cache: entries written through CacheEditor, kept in a journal and read back. */
public class DiskCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static CacheRequest request(String... path) {
        UrlBuilder builder = new UrlBuilder();
        builder.scheme = "http";
        builder.host = "127.0.0.1";
        builder.encodedPathSegments.clear();
        builder.encodedPathSegments.addAll(Arrays.asList(path));
        return new CacheRequest(new UrlRecord(builder));
    }

    /** Opens an edit of the key's entry, as the store's edit step does. */
    static CacheEditor edit(BufferedStore store, String key) throws Exception {
        store.initialize();
        CacheEntry entry = (CacheEntry) store.entries.get(key);
        if (entry == null) {
            entry = new CacheEntry(store, key);
            store.entries.put(key, entry);
        }
        entry.currentEditor = new CacheEditor(store, entry);
        return entry.currentEditor;
    }

    static void write(CacheEditor editor, int index, String text) {
        DataSink sink = editor.newSink(index);
        Buffer2 buffer = new Buffer2();
        buffer.writeUtf8(text, 0, text.length());
        sink.write(buffer, buffer.size);
        sink.close();
    }

    static String value(CacheEntry entry, int index) throws Exception {
        return new String(Files.readAllBytes(entry.cleanFiles[index].toPath()), "UTF-8");
    }

    @Test
    public void entryWrittenIsReadBackAndRemoved() throws Exception {
        File dir = folder.getRoot();
        CacheRequest request = request("movies", "list");
        String key = DiskCache.md5Key(request);
        DiskCache cache = new DiskCache(dir, 1024);
        CacheEditor editor = edit(cache.cache, key);
        write(editor, 0, "HTTP/1.1 200 OK");
        write(editor, 1, "[\"movie\"]");
        editor.commit();
        cache.close();

        DiskCache again = new DiskCache(dir, 1024);
        again.cache.initialize();
        CacheEntry entry = (CacheEntry) again.cache.entries.get(key);
        assertTrue(entry.readable);
        assertEquals("HTTP/1.1 200 OK", value(entry, 0));
        assertEquals("[\"movie\"]", value(entry, 1));
        assertEquals(24, again.cache.size);

        again.remove(request);
        assertNull(again.cache.entries.get(key));
        assertFalse(entry.cleanFiles[0].exists());
        again.close();
        new DiskCache(dir, 1024).cache.initialize();
        assertTrue(new String(Files.readAllBytes(new File(dir, "journal").toPath())).endsWith("REMOVE " + key + "\n"));
    }

    @Test
    public void editsThatFailAndTrimmingDropEntries() throws Exception {
        DiskCache cache = new DiskCache(folder.getRoot(), 20);
        BufferedStore store = cache.cache;

        // A new entry with a value left unwritten is not committed; an aborted one neither.
        CacheEditor editor = edit(store, "half");
        write(editor, 0, "only one");
        editor.commit();
        assertNull(store.entries.get("half"));
        assertFalse(new File(folder.getRoot(), "half.0.tmp").exists());
        editor = edit(store, "aborted");
        write(editor, 0, "a");
        write(editor, 1, "b");
        editor.abort();
        assertNull(store.entries.get("aborted"));
        try {
            editor.commit();
            fail();
        } catch (IllegalStateException e) {
            // an editor completes once
        }

        // Over maxSize the cleanup task drops the eldest entries.
        editor = edit(store, "old");
        write(editor, 0, "0123456789");
        write(editor, 1, "01234");
        editor.commit();
        editor = edit(store, "new");
        write(editor, 0, "0123456789");
        write(editor, 1, "x");
        editor.commit();
        for (long end = System.currentTimeMillis() + 10000; store.entries.containsKey("old"); Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < end);
        }
        assertEquals(11, store.size);
        cache.close();

        // An unreadable journal starts an empty cache; a zero size is refused; keys are checked.
        File broken = folder.newFolder();
        try (FileWriter journal = new FileWriter(new File(broken, "journal"))) {
            journal.write("not a journal\n");
        }
        DiskCache fresh = new DiskCache(broken, 10);
        fresh.cache.initialize();
        assertTrue(fresh.cache.entries.isEmpty());
        try {
            new DiskCache(broken, 0);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("maxSize <= 0", e.getMessage());
        }
        try {
            BufferedStore.validateKey("Not/A Key");
            fail();
        } catch (IllegalArgumentException e) {
            // keys are lower-case names
        }
    }
}
