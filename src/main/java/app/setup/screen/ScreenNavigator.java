/*
 * Operations a setup screen calls on its flow: current screen number, moving forward, back check,
 * keyboard, reset, finish, progress, title, button visibility and retry.
 */
package app.setup.screen;

public interface ScreenNavigator {
    int getCurrentScreen();

    /**
     * navigates to the next screen
     */
    void goNext();

    boolean canGoBack();

    void hideKeyboard();

    void reset();

    void finishFlow();

    void setProgress(int progress);

    void setTitle(int resId);

    void setButtonVisible(int visibility);

    void retry();
}
