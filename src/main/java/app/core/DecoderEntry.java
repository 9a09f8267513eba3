/*
 * Immutable record pairing a source class and a target class with the decoder that converts
 * between them.
 */
package app.core;

public final class DecoderEntry {
    public final Class keyClass;
    public final Class valueClass;
    public final ResourceDecoder converter;

    public DecoderEntry(Class sourceClass, Class targetClass, ResourceDecoder converter) {
        this.keyClass = sourceClass;
        this.valueClass = targetClass;
        this.converter = converter;
    }
}
