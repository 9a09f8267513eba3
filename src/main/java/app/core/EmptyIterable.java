package app.core;

import java.util.Iterator;

public final class EmptyIterable implements ItemList {

   /**
    * Shared instance; every iterator() call returns the same EmptyIterator.
    */
   public static final EmptyIterable EMPTY = new EmptyIterable();


   @Override
   public final Iterator iterator() {
      return EmptyIterator.INSTANCE;
   }
}
