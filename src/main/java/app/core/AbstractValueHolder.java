package app.core;

/**
 * Keeps the value given at construction and gives it back through ValueHolder.getValue.
 */
public abstract class AbstractValueHolder implements ValueHolder {
   public final Object value;

   public AbstractValueHolder(Object value) {
      this.value = value;
   }

   @Override
   public Object getValue() {
      return value;
   }
}
