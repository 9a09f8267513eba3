package app.core;

import java.util.Random;

/**
 * Subclasses supply only the generator; nextInt is final and always reads from it.
 */
public abstract class RandomIntSource extends RandomSource {

    public abstract Random createRandom();

    @Override
    public final int nextInt() {
        return createRandom().nextInt();
    }
}
