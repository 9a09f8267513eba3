package app.core;

import java.util.Iterator;

public final class EmptyIterable implements ItemList {

   /**
    * Shared instance; every iterator() call returns the shared empty iterator.
    */
   public static final EmptyIterable EMPTY = new EmptyIterable();


   @Override
   public final Iterator iterator() {
      return java.util.Collections.emptyIterator();
   }
}
