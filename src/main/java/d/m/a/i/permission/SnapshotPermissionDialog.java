/*
 * Builds an alert whose title is the Ooops string and whose message asks the user to allow saving
 * snapshots.
 */
package d.m.a.i.permission;

import android.app.Activity;
import android.app.Dialog;

import com.norlenex.nubo.R;

import app.ui.dialog.AlertDialogBuilder;

import java.util.Locale;

public class SnapshotPermissionDialog {
    public static Dialog create(Activity activity) {
        String format = activity.getString(R.string.AllowPermisionToSaveSnapshot);
        String appName = activity.getString(R.string.app_name);

        // The format string takes the app name twice; the English locale keeps the formatting the
        // same on every device.
        String message = String.format(Locale.ENGLISH, format, appName, appName);

        return new AlertDialogBuilder(activity)
                .setTitle(activity.getString(R.string.Ooops))
                .setMessage(message)
                .build();
    }
}
