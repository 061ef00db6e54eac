/*
 * Answers the storage check by asking the platform whether WRITE_EXTERNAL_STORAGE is granted.
 */
package d.m.a.i.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.norlenex.nubo.application.M2Application;

public class StoragePermissionChecker implements PermissionChecker {
    private Context context;

    public StoragePermissionChecker() {
        // Uses the application context, so the checker holds no activity.
        this.context = M2Application.getAppContext();
    }

    private boolean isPermissionGranted(String permission) {
        // True only when the platform reports PERMISSION_GRANTED; any other result counts as not
        // granted.
        return ContextCompat.checkSelfPermission(this.context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean hasStoragePermission() {
        return isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
