/*
 * Declares a single cancel operation for work that can be stopped.
 */
package app.util.cancel;

public interface Cancelable {
    void cancel();
}
