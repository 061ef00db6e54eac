/*
 * Generic single-method callback that receives a result of type T.
 */
package app.util2;

public interface ResultConsumer<T> {
    void accept(T result);
}
