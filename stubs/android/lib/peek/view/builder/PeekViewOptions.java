/*
 * Replacement for the options of the klinker peek-view library (com.klinkerapps:peekview), whose
 * only published build is on the old support library: only the option the app sets.
 */
package lib.peek.view.builder;

public class PeekViewOptions {

    private boolean hapticFeedback = true;

    /**
     * Whether the device gives a long-press vibration when the peek opens. On by default.
     */
    public PeekViewOptions setHapticFeedback(boolean hapticFeedback) {
        this.hapticFeedback = hapticFeedback;
        return this;
    }

    public boolean getHapticFeedback() {
        return hapticFeedback;
    }
}
