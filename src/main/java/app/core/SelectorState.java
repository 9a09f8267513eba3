/*
 * A runtime-visible annotation holding a required selected value and an optional noSelected value
 * that defaults to empty.
 */
package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface SelectorState {
    String selected();
    String noSelected() default "";
}
