/*
 * Gives each calling thread its own ThreadLocalRandom, so threads do not contend on one shared
 * Random.
 */
package app.core;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomSource extends RandomIntSource {
   @Override
   public Random createRandom() {
      return ThreadLocalRandom.current();
   }
}
