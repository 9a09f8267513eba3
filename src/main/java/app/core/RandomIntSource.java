package app.core;

import java.util.Random;

/**
 * Subclasses supply only the generator; getVersion is final and always reads from it.
 */
public abstract class RandomIntSource extends Platform {

    public abstract Random createRandom();

    @Override
    public final int getVersion() {
        return createRandom().nextInt();
    }
}
