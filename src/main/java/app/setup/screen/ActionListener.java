/*
 * A single no-argument callback, onAction, for listeners to implement.
 */
package app.setup.screen;

public interface ActionListener {
    void onAction();
}
