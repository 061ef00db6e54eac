/*
 * Source-retained annotation whose int constants are the screen ids that ScreenNavigator turns
 * into activity intents.
 */
package app.navigation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ScreenId {

    int SPLASH = 0;
    int HOME = 1;
    int NO_CAMERA_LINKED = 2;
    int WELCOME = 3;
    int NO_INTERNET = 4;
    int SERVER_UNAVAILABLE = 5;
    int ZONES_DASHBOARD = 6;
    int ZONE_WIZARD = 7;
    int FIRST_SCREEN = 8;
}
