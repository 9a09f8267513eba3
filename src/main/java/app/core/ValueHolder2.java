package app.core;

/**
 * Adds no state; only passes the value to ValueHolder.
 */
public abstract class ValueHolder2 extends ValueHolder {

   public ValueHolder2(Object value) {
      super(value);
   }
}
