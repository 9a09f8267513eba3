package app.core;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * A wrapper class for {@link Inflater} to support custom dictionary.
 * This class detects when dictionary is needed and supplies it from the bundled dictionary.
 */
public final class DictionaryInflater extends Inflater {

    @Override
    public final int inflate(byte[] buffer, int off, int len) throws DataFormatException {
        int decodedLength = super.inflate(buffer, off, len); // Just try to inflate without dictionary.
        // A zero result with needsDictionary() means the stream requested a preset dictionary.
        // Supply it and retry once into the same buffer.
        if (decodedLength == 0 && needsDictionary()) {
            setDictionary(Spdy3.DICTIONARY);
            decodedLength = super.inflate(buffer, off, len);
        }
        return decodedLength;
    }
}
