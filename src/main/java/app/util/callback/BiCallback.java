/*
 * A callback that takes two values, the two-argument form of Callback.
 */
package app.util.callback;

public interface BiCallback<T, S> {
    void accept(T t, S s);
}
