package app.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

/**
 * A size-bounded cache of files in one directory, each key holding valueCount values, with the
 * entries least recently used dropped first. The "journal" file records every edit (DIRTY key,
 * CLEAN key lengths..., REMOVE key) so the cache can be read back; once it holds many redundant
 * lines, the cleanup task (TaskRunnable kind 8) trims the cache and writes the journal afresh.
 */
public final class BufferedStore {
    /** The file access of every store, also a sink that discards what it gets. */
    public static final FileSystem DISCARD_SINK = new FileSystem();
    static final Pattern LEGAL_KEY = Pattern.compile("[a-z0-9_-]{1,120}");
    static final String MAGIC = "libcore.io.DiskLruCache";

    public final File directory;
    public final File journalFile;
    public final FileSystem fileSystem = DISCARD_SINK;
    public final int valueCount = 2;
    public final long maxSize;
    public final Executor executor;
    public final TaskRunnable cleanupTask = new TaskRunnable(8, this);
    /** Keys in access order, eldest first. */
    public final LinkedHashMap entries = new LinkedHashMap(0, 0.75f, true);
    public long size;
    /** The journal is open (set by initialize). */
    public boolean dirty;
    public boolean closed;
    /** The last trim could not bring size within maxSize. */
    public boolean failed;
    /** The last journal rewrite failed; edits are then not recorded. */
    public boolean broken;
    /** Journal lines that a rewrite would drop. */
    public int pending;
    public RealBufferedSink sink;

    public BufferedStore(File directory, long maxSize, Executor executor) {
        this.directory = directory;
        this.journalFile = new File(directory, "journal");
        this.maxSize = maxSize;
        this.executor = executor;
    }

    public static void validateKey(String key) {
        if (!LEGAL_KEY.matcher(key).matches()) {
            throw new IllegalArgumentException("keys must match regex [a-z0-9_-]{1,120}: \"" + key + "\"");
        }
    }

    /** Reads the journal back, or starts a new one when it is missing or unreadable. */
    public synchronized void initialize() throws IOException {
        if (dirty) {
            return;
        }
        if (journalFile.exists()) {
            try {
                readJournal();
                sink = new RealBufferedSink(new TimeoutSink(new IoTimeout(), new FileOutputStream(journalFile, true)));
                dirty = true;
                return;
            } catch (IOException | RuntimeException e) {
                entries.clear();
                size = 0;
            }
        }
        flush();
        dirty = true;
    }

    void readJournal() throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(journalFile), ByteUtils.UTF_8));
        try {
            if (!MAGIC.equals(reader.readLine()) || !"1".equals(reader.readLine()) || reader.readLine() == null
                    || !String.valueOf(valueCount).equals(reader.readLine()) || !"".equals(reader.readLine())) {
                throw new IOException("unexpected journal header");
            }
            int lines = 0;
            for (String line = reader.readLine(); line != null; line = reader.readLine(), lines++) {
                String[] parts = line.split(" ");
                CacheEntry entry = (CacheEntry) entries.get(parts[1]);
                if (parts[0].equals("REMOVE")) {
                    entries.remove(parts[1]);
                    continue;
                }
                if (entry == null) {
                    entry = new CacheEntry(this, parts[1]);
                    entries.put(parts[1], entry);
                }
                if (parts[0].equals("CLEAN") && parts.length == 2 + valueCount) {
                    entry.readable = true;
                    entry.currentEditor = null;
                    for (int i = 0; i < valueCount; i++) {
                        entry.lengths[i] = Long.parseLong(parts[2 + i]);
                    }
                } else if (parts[0].equals("DIRTY")) {
                    entry.currentEditor = new CacheEditor(this, entry);
                } else if (!parts[0].equals("READ")) {
                    throw new IOException("unexpected journal line: " + line);
                }
            }
            pending = lines - entries.size();
        } finally {
            reader.close();
        }
        // Edits that never completed are dropped with their files.
        for (Iterator it = entries.values().iterator(); it.hasNext(); ) {
            CacheEntry entry = (CacheEntry) it.next();
            for (int i = 0; i < valueCount; i++) {
                if (entry.currentEditor == null) {
                    size += entry.lengths[i];
                } else {
                    fileSystem.delete(entry.cleanFiles[i]);
                    fileSystem.delete(entry.dirtyFiles[i]);
                }
            }
            if (entry.currentEditor != null) {
                entry.currentEditor = null;
                it.remove();
            }
        }
    }

    public synchronized void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    void journal(String line) {
        if (!broken) {
            sink.writeUtf8(line + "\n");
            sink.flush();
        }
    }

    /** Ends an edit: on success the dirty files become the entry's values, else they are deleted. */
    public static void completeEdit(BufferedStore store, CacheEditor editor, boolean success) {
        synchronized (store) {
            CacheEntry entry = (CacheEntry) editor.owner;
            if (entry.currentEditor != editor) {
                throw new IllegalStateException();
            }
            for (int i = 0; success && !entry.readable && i < store.valueCount; i++) {
                if (!((boolean[]) editor.sink)[i] || !entry.dirtyFiles[i].exists()) {
                    success = false;
                }
            }
            for (int i = 0; i < store.valueCount; i++) {
                File dirtyFile = entry.dirtyFiles[i];
                if (success && dirtyFile.exists()) {
                    store.fileSystem.delete(entry.cleanFiles[i]);
                    dirtyFile.renameTo(entry.cleanFiles[i]);
                    store.size += entry.cleanFiles[i].length() - entry.lengths[i];
                    entry.lengths[i] = entry.cleanFiles[i].length();
                } else {
                    store.fileSystem.delete(dirtyFile);
                }
            }
            store.pending++;
            entry.currentEditor = null;
            if (entry.readable | success) {
                entry.readable = true;
                store.journal("CLEAN " + entry.key + entry.joinLengths());
            } else {
                store.entries.remove(entry.key);
                store.journal("REMOVE " + entry.key);
            }
            if (store.size > store.maxSize || store.shouldFlush()) {
                store.executor.execute(store.cleanupTask);
            }
        }
    }

    /** Deletes the entry's files and forgets it; an open edit of it is cut off. */
    public synchronized boolean removeEntry(CacheEntry entry) throws IOException {
        if (entry.currentEditor != null) {
            entry.currentEditor.deleteFiles();
        }
        for (int i = 0; i < valueCount; i++) {
            fileSystem.delete(entry.cleanFiles[i]);
            size -= entry.lengths[i];
            entry.lengths[i] = 0;
        }
        pending++;
        journal("REMOVE " + entry.key);
        entries.remove(entry.key);
        if (shouldFlush()) {
            executor.execute(cleanupTask);
        }
        return true;
    }

    /** Drops entries, eldest first, until size is within maxSize. */
    public synchronized void drain() throws IOException {
        while (size > maxSize) {
            removeEntry((CacheEntry) entries.values().iterator().next());
        }
        failed = false;
    }

    /** True when the journal has at least 2000 redundant lines, and more of them than entries. */
    public synchronized boolean shouldFlush() {
        return pending >= 2000 && pending >= entries.size();
    }

    /** Writes the journal afresh from the entries, replacing the old one. */
    public synchronized void flush() throws IOException {
        if (sink != null) {
            sink.close();
        }
        directory.mkdirs();
        File tmp = new File(directory, "journal.tmp");
        RealBufferedSink writer = new RealBufferedSink(new TimeoutSink(new IoTimeout(), new FileOutputStream(tmp)));
        writer.writeUtf8(MAGIC + "\n1\n201105\n" + valueCount + "\n\n");
        for (Object o : entries.values()) {
            CacheEntry entry = (CacheEntry) o;
            writer.writeUtf8(entry.currentEditor != null ? "DIRTY " + entry.key + "\n" : "CLEAN " + entry.key + entry.joinLengths() + "\n");
        }
        writer.close();
        if (!tmp.renameTo(journalFile)) {
            journalFile.delete();
            if (!tmp.renameTo(journalFile)) {
                throw new IOException("cannot replace " + journalFile);
            }
        }
        sink = new RealBufferedSink(new TimeoutSink(new IoTimeout(), new FileOutputStream(journalFile, true)));
        pending = 0;
        broken = false;
    }

    /** Aborts open edits, trims to maxSize and closes the journal. */
    public synchronized void close() throws IOException {
        if (!dirty || closed) {
            closed = true;
            return;
        }
        for (Object o : new ArrayList(entries.values())) {
            CacheEditor editor = ((CacheEntry) o).currentEditor;
            if (editor != null) {
                editor.abort();
            }
        }
        drain();
        sink.close();
        sink = null;
        closed = true;
    }
}
