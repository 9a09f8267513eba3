/*
 * Supplies a Random taken from implStorage each time createRandom is called.
 */
package app.core;

import java.util.Random;

/** 从 implStorage 取得 {@link Random} 实例的随机数源。 */
public final class RandomProvider extends RandomIntSource {
    public final ThreadLocalFactory implStorage = new ThreadLocalFactory(0);

    /**
     * 返回底层的缓存 [Random] 实例。
     */
    @Override
    public final Random createRandom() {
        Random random = (Random) implStorage.get();
        // The label "implStorage.get()" names the failed expression if the stored Random is null.
        GlideRegistry.checkNotNullNamed(random, "implStorage.get()");
        return random;
    }
}
