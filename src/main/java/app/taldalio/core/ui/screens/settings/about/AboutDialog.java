/*
 * Builds a cancelable alert dialog once, when constructed, titled with the app name and carrying
 * the version label followed by the installed version name; show only displays that prebuilt
 * dialog.
 */
package app.taldalio.core.ui.screens.settings.about;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.norlenex.nubo.R;

import app.ui.dialog.AlertDialogBuilder;

/**
 * Shows the app's name and installed version in the app's alert dialog.
 */
public class AboutDialog {

    private final Dialog dialog;

    public AboutDialog(Context context) {
        dialog = new AlertDialogBuilder(context)
                .setTitle(context.getString(R.string.app_name))
                .setMessage(context.getString(R.string.AppVersion) + " " + getVersionName(context))
                .setCancelable(true)
                .build();
    }

    private static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package lookup fails, the version part is left empty instead of
            // failing construction.
            return "";
        }
    }

    public void show() {
        dialog.show();
    }
}
