/*
 * Chooses an iteration strategy by kind at construction: wrapping another TransformedIterable with
 * IsNullFunction, mapping an ItemList through a function, or generating values from a start value
 * and a next-value function. Each iterator() call builds a new iterator from this instance, and
 * the iterator reads source and transformer from it.
 */
package app.core;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;

public final class TransformedIterable implements ItemList {

   public final int kind;
   public final Object source;
   public final Function1 transformer;

   /**
    * kind 0 always uses IsNullFunction.INSTANCE and wraps another TransformedIterable.
    */
   public TransformedIterable(TransformedIterable inner) {
      this.kind = 0;
      this.source = inner;
      this.transformer = IsNullFunction.INSTANCE;
   }

   public TransformedIterable(ItemList items, Function1 transformer) {
      this.kind = 1;
      GlideRegistry.checkParameterNotNull(transformer, "transformer");
      this.source = items;
      this.transformer = transformer;
   }

   public TransformedIterable(ValueSource initial, Function1 nextValue) {
      this.kind = 2;
      GlideRegistry.checkParameterNotNull(nextValue, "getNextValue");
      this.source = initial;
      this.transformer = nextValue;
   }

   @Override
   public final Iterator iterator() {
      // Any kind other than 0 or 1 gets GeneratedIterator.
      switch(this.kind) {
      case 0:
         return new FilteredIterator(this);
      case 1:
         return new TransformingIterator(this);
      default:
         return new GeneratedIterator(this);
      }
   }
}
