/*
 * Callback with no arguments or result; its single method lets callers pass a lambda.
 */
package app.ui.events;

public interface ActionListener {

    void onAction();
}
