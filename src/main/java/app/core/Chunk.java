package app.core;

/**
 * A block of data that a ChunkBuffer refers to.
 */
public final class Chunk {
}
