/*
 * Lifecycle callbacks a screen controller implements: onShow, onHide and onDestroy.
 */
package app.setup.screen;

public interface ScreenCallbacks {
    void onShow();

    void onHide();

    void onDestroy();
}
