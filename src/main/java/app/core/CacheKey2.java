package app.core;

public interface CacheKey2 extends Recyclable {
}
