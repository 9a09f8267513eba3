/*
 * A function of four arguments that returns R and is also kotlin.Function.
 */
package app.core;

public interface QuadFunction<T1, T2, T3, T4, R> extends kotlin.Function {
    R invoke(T1 t1, T2 t2, T3 t3, T4 t4);
}
