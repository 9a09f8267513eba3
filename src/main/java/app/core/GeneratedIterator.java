package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates a kind 2 TransformedIterable: the first item comes from its ValueSource, each next one
 * from its transformer applied to the previous item; a null item ends the sequence.
 */
public final class GeneratedIterator implements Iterator {
    public final TransformedIterable generated;
    public Object nextItem;
    // -2: not started, -1: next item not computed, 0: done, 1: nextItem is set
    public int state = -2;

    public GeneratedIterator(TransformedIterable generated) {
        this.generated = generated;
    }

    private void advance() {
        nextItem = state == -2 ? ((ValueSource) generated.source).invoke() : generated.transformer.invoke(nextItem);
        state = nextItem == null ? 0 : 1;
    }

    @Override
    public boolean hasNext() {
        if (state < 0) {
            advance();
        }
        return state == 1;
    }

    @Override
    public Object next() {
        if (state < 0) {
            advance();
        }
        if (state == 0) {
            throw new NoSuchElementException();
        }
        Object item = nextItem;
        state = -1;
        return item;
    }
}
