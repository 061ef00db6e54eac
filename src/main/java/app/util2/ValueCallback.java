/*
 * Generic single-method callback invoked with one value of type V.
 */
package app.util2;

public interface ValueCallback <V> {
    void call(V value);
}
