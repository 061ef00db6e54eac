package app.util.callback;

/**
 * A callback taking a single value, similar to Consumer<T>.
 */
public interface Callback<T> {
    /**
     * Returns nothing, so the receiver cannot report a failure back to the caller.
     */
    void accept(T t);
}
