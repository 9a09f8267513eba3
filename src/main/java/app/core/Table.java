/*
 * A marker that carries a single name string and is kept at run time, so it can be read through
 * reflection.
 */
package app.core;

import java.lang.annotation.RetentionPolicy;

@java.lang.annotation.Retention(RetentionPolicy.RUNTIME)
public @interface Table {

	String name();
}
