package com.norlenex.nubo.feature.camerasettings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowDialog;

import host.AppHost;
import host.Screens;

/** What a user does on a screen of the camera settings jobs: find a shown text, tap it, follow the next screen. */
public final class Screen {

    private Screen() {}

    /** A camera's settings screen, reached as a user does: the zone's home, its settings tab, the camera's row. */
    public static Activity cameraSettings(long cameraId, long zoneId) {
        Activity home = AppHost.start(com.norlenex.nubo.feature.home.view.HomeActivity.createZoneTabIntent(
                org.robolectric.RuntimeEnvironment.getApplication(), 2, zoneId, null));
        AppHost.settle(1500);
        Screens.clickItem(home, com.norlenex.nubo.application.M2Application.getCameraManager().getCameraById(cameraId).getName());
        Activity screen = next(CameraSettingsActivity.class);
        AppHost.settle(1000);
        return screen;
    }

    /** Taps the switch of a settings row. */
    public static void toggle(View row) {
        android.widget.CompoundButton toggle = findSwitch(row);
        if (toggle == null) {
            throw new AssertionError("no switch in " + row);
        }
        toggle.performClick();
        AppHost.settle(300);
    }

    public static android.widget.CompoundButton findSwitch(View view) {
        if (view instanceof android.widget.CompoundButton) {
            return (android.widget.CompoundButton) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.CompoundButton found = findSwitch(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row, button or option that shows this text. */
    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the button that shows this text in the dialog on top. */
    public static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.getWindow().getDecorView(), text);
    }

    public static void tap(View root, String text) {
        View view = Screens.find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\"");
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.settle(300);
    }

    /** The next screen the app opens, started as Android would start it. */
    public static Activity next(Class<? extends Activity> expected) {
        Intent intent = AppHost.awaitStartedActivity(10000);
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", got " + intent);
        }
        Activity activity = AppHost.start(intent);
        AppHost.settle(1500);
        return activity;
    }

    /** Waits until the condition holds (background work and the stand-in cloud answering). */
    public static boolean await(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            AppHost.settle(100);
        }
        return condition.getAsBoolean();
    }
}
