/*
 * Keeps the last walkthrough version seen in the walkthrough preferences, reading 0 when nothing
 * is stored. consumeLastSeen returns the stored value and then records 8. After that,
 * shouldShowWalkthrough returns false.
 */
package app.ui.walkthrough.prefs;

import com.norlenex.nubo.application.M2Application;

public class WalkthroughPrefs {

    private static final String LAST_SEEN_KEY = "LAST_WALKTHROUGH_SEEN";

    private WalkthroughPrefs() {
    }

    private static int getLastSeen() {
        return M2Application.getWalkthroughPreferences().getInt(LAST_SEEN_KEY, 0);
    }

    public static int consumeLastSeen() {
        int lastSeen = getLastSeen();
        saveLastSeen(8);
        return lastSeen;
    }

    public static boolean shouldShowWalkthrough() {
        return getLastSeen() != 8;
    }

    private static void saveLastSeen(int lastWalkthroughSeen) {
        M2Application.getWalkthroughPreferences().edit().putInt(LAST_SEEN_KEY, lastWalkthroughSeen).apply();
    }
}
