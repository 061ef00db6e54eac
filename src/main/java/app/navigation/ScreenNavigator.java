/*
 * Singleton that turns a ScreenId constant into an activity intent and starts it from the
 * application context. Every startScreen overload passes its arguments on to the three-argument
 * form, which asks getIntent for an intent and starts it only when one was built. getIntent maps
 * each id to that activity's own factory and copies extras only for HOME, ZONES_DASHBOARD and
 * FIRST_SCREEN. It then picks the task flags: a fresh, cleared task by default, or only a new-task
 * flag when sameTaskUsed is true. FIRST_SCREEN is resolved at call time from the walkthrough
 * preference.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.ui.walkthrough.prefs.WalkthroughPrefs;

import com.norlenex.nubo.application.M2Application;
import com.norlenex.nubo.data.model.zone.Zone;
import com.norlenex.nubo.feature.home.view.HomeActivity;
import com.norlenex.nubo.feature.nocameralinked.NoCameraLinkedActivity;
import com.norlenex.nubo.feature.noconnection.NoInternetConnectionActivity;
import com.norlenex.nubo.feature.retryconnection.ServerUnavailableActivity;
import com.norlenex.nubo.feature.setup.zone.ZoneWizardActivity;
import com.norlenex.nubo.feature.splash.SplashActivity;
import com.norlenex.nubo.feature.walkthrough.WalkthroughActivity;
import com.norlenex.nubo.feature.welcome.WelcomeActivity;
import com.norlenex.nubo.feature.zones.activity.ZonesDashboardActivity;

import java.util.List;

/**
 * The single enum constant gives one shared instance, reached as ScreenNavigator.INSTANCE.
 */
public enum ScreenNavigator {
    INSTANCE;

    /**
     * Returns null for an id that matches no case, and startScreen then starts nothing.
     */
    private Intent getIntent(@ScreenId int screenId, Bundle extras, boolean sameTaskUsed) {
        Context appContext = M2Application.getAppContext();

        Intent intent = null;

        switch (screenId) {
            case ScreenId.SPLASH:
                intent = SplashActivity.createIntent(appContext);
                break;
            case ScreenId.HOME:
                // Home always opens on tab 0; the caller's extras are layered on top.
                intent = HomeActivity.createTabIntent(appContext, 0);

                if (extras != null) {
                    intent.putExtras(extras);
                }
                break;
            case ScreenId.NO_CAMERA_LINKED:
                intent = NoCameraLinkedActivity.createIntent(appContext);
                break;
            case ScreenId.WELCOME:
                intent = WelcomeActivity.createIntent(appContext);
                break;
            case ScreenId.NO_INTERNET:
                intent = NoInternetConnectionActivity.createIntent(appContext);
                break;
            case ScreenId.SERVER_UNAVAILABLE:
                intent = ServerUnavailableActivity.createIntent(appContext);
                break;
            case ScreenId.ZONES_DASHBOARD:
                intent = ZonesDashboardActivity.createIntent(appContext);
                if (extras != null) {
                    intent.putExtras(extras);
                }
                break;
            case ScreenId.ZONE_WIZARD:
                // The wizard is opened in mode 4, and any extras passed for this id are dropped.
                intent = ZoneWizardActivity.createIntentForMode(appContext, 4);
                break;
            case ScreenId.FIRST_SCREEN:
                intent = getFirstScreenIntent(appContext);
                if (extras != null) {
                    intent.putExtras(extras);
                }
                break;
        }

        // By default, NEW_TASK together with CLEAR_TASK wipes the existing back stack, so the
        // target becomes the only activity.
        if (intent != null && !sameTaskUsed) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (intent != null) {
            // Starting from the application context always needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    private Intent getFirstScreenIntent(Context appContext) {
        // The walkthrough wins while WalkthroughPrefs still asks for it; otherwise the zones
        // dashboard is the first screen.
        if (WalkthroughPrefs.shouldShowWalkthrough()) {
            return WalkthroughActivity.createIntent(appContext);
        }

        return ZonesDashboardActivity.createIntent(appContext);
    }

    /**
     * Opens the home tab of the single zone that has cameras, or the dashboard when no zone or
     * several zones have cameras. For example, [zone without cameras, A with cameras] gives A's
     * tab, while [A, B both with cameras] gives the dashboard.
     */
    private Intent getFirstScreenIntentByZones(Context appContext, List<Zone> zones) {
        Intent result = null;
        for (Zone zone : zones) {
            // Null zones and zones with a null or empty camera id list never count.
            if (zone == null || zone.getCameraIds() == null || zone.getCameraIds().isEmpty()) {
                continue;
            }

            // A second qualifying zone replaces the single-zone choice with the dashboard and ends
            // the scan early.
            if (result != null) {
                result = ZonesDashboardActivity.createIntent(appContext);
                break;
            }

            result = HomeActivity.createZoneTabIntent(
                    appContext,
                    0,
                    zone.getZoneId(),
                    zone.getName());
        }

        if (result == null) {
            result = ZonesDashboardActivity.createIntent(appContext);
        }

        return result;
    }

    public void startScreen(@ScreenId int screenId) {
        startScreen(screenId, null);
    }

    public void startScreen(@ScreenId int screenId, @Nullable Bundle extras) {
        startScreen(screenId, extras, false);
    }

    public void startScreen(@ScreenId int screenId, boolean sameTaskUsed) {
        startScreen(screenId, null, sameTaskUsed);
    }

    /**
     * Building the intent and starting it both go through the application context, which is why
     * getIntent always adds FLAG_ACTIVITY_NEW_TASK.
     */
    public void startScreen(@ScreenId int screenId, Bundle extras, boolean sameTaskUsed) {
        Intent intent = getIntent(screenId, extras, sameTaskUsed);
        if (intent != null) M2Application.getAppContext().startActivity(intent);
    }

    /**
     * Uses the default flags, so the dashboard replaces the current task.
     */
    public void goToDefaultDashboard() {
        startScreen(ScreenId.ZONES_DASHBOARD);
    }
}
