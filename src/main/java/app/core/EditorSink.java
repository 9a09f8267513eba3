package app.core;

/**
 * Writes a cache value for an editor (kind 1). A failed write does not reach the writer: the sink
 * swallows it and cuts the editor off its entry, so the entry is not committed with bad data.
 */
public final class EditorSink implements DataSink {
    public final CacheEditor editor;
    public final DataSink delegate;
    public final int kind;
    public boolean hasErrors;

    public EditorSink(CacheEditor editor, DataSink delegate, int kind) {
        this.editor = editor;
        this.delegate = delegate;
        this.kind = kind;
    }

    void failed() {
        hasErrors = true;
        synchronized (editor.cache) {
            editor.deleteFiles();
        }
    }

    @Override
    public void write(Buffer2 source, long byteCount) {
        if (hasErrors) {
            source.skip(byteCount);
            return;
        }
        try {
            delegate.write(source, byteCount);
        } catch (Exception e) {
            failed();
        }
    }

    @Override
    public void flush() {
        if (hasErrors) {
            return;
        }
        try {
            delegate.flush();
        } catch (Exception e) {
            failed();
        }
    }

    @Override
    public void close() {
        if (hasErrors) {
            return;
        }
        try {
            delegate.close();
        } catch (Exception e) {
            failed();
        }
    }

    @Override
    public IoTimeout timeout() {
        return delegate.timeout();
    }
}
